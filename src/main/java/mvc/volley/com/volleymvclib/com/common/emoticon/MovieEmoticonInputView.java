/*
 * Combines an edit field, a toggle button and an EmoticonPicker into one input bar that switches
 * between the soft keyboard and the picker. The toggle's checked state means picker mode, and
 * onCheckedChanged, onTouch and setEmoticonToggleButton all drive that state. Typed text updates a
 * send button that counts down from 500 and is enabled once the field is non-empty; tapping it
 * hands the text to the registered OnEmoticonMessageSendListener. Picked emoticons are inserted
 * into, or deleted from, the separate EmoticonEditText given through setView. Hiding the keyboard
 * reports back through a ResultReceiver, so callers can show the picker once the keyboard is gone.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import mvc.volley.com.volleymvclib.R;

public class MovieEmoticonInputView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener,
        EmoticonPicker.OnEmoticonPickedListener {

    /**
     * Copied into maxTextCount at construction; getMaxTextCount returns it until
     * bindEmoticonEditText replaces it.
     */
    private final int MAX_TEXT_COUNT = -1;

    /**
     * 用于延时显示表情选择器
     */
    Handler handler = new Handler();

    /**
     * Delay in milliseconds before checkShowRunnable shows a pending picker.
     */
    private final int checkShowDelay = 500;
    private EmoticonPicker emoticonPicker = null;

    private FrameLayout layoutOperate;

    private InputMethodManager inputMethodManager;

    private ToggleButton emoticonToggleButton;
    private TextView emoticonSendButton;

    private RelativeLayout layoutEdit;

    private View emoticon_edittext_v;

    private TextView emoticonEditText;
    private TextView emoticonEditTextTip;

    /**
     * Target of onPicked; it must be set through setView before the picker delivers an emoticon,
     * or the pick fails on a null field.
     */
    private EmoticonEditText edView;

    private int maxTextCount;

    public void setView(EmoticonEditText edView) {
        this.edView = edView;
    }

    /**
     * Length of the current text, whitespace included, as of the last edit.
     */
    private int length = 0;
    private CharSequence trimmedText;
    private boolean lenTips = true;

    private int MAX_LENGTH = 100;

    /**
     * Shows how many of 500 characters remain and turns red once the limit is passed: length 480
     * shows "20", and length 520 shows "-20" in red.
     */
    public void setEmoticonSendButtonText(int length) {
        emoticonSendButton.setText("" + (500 - length));
        if (length > 500) {
            emoticonSendButton.setTextColor(getResources().getColor(R.color.red));
        } else {
            emoticonSendButton.setTextColor(getResources().getColor(R.color.send_btn_unable));
        }
    }

    /**
     * onSend receives the field's raw text, untrimmed.
     */
    public interface OnEmoticonMessageSendListener {
        public boolean onSend(View v, String text);
    }

    private OnEmoticonMessageSendListener listener;

    public MovieEmoticonInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MovieEmoticonInputView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        // The layout must provide every id looked up below; a missing one would make the listener
        // calls that follow fail.
        LayoutInflater.from(context).inflate(R.layout.movie_emoticon_input_view, this);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        emoticonPicker = (EmoticonPicker) findViewById(R.id.emoticonpicker);
        layoutOperate = (FrameLayout) findViewById(R.id.layout_operate);
        layoutEdit = (RelativeLayout) findViewById(R.id.layout_edit);
        emoticon_edittext_v = (View) findViewById(R.id.emoticon_edittext_v);
        emoticonEditText = (TextView) findViewById(R.id.emoticon_edittext);
        emoticonEditTextTip = (TextView) findViewById(R.id.emoticon_edittext_tips);
        maxTextCount = MAX_TEXT_COUNT;
        emoticonSendButton = (TextView) findViewById(R.id.emoticon_sendbutton);

        emoticonToggleButton = (ToggleButton) findViewById(R.id.emoticon_togglebutton);
        emoticonToggleButton.setOnCheckedChangeListener(this);
        emoticonEditText.setOnTouchListener(this);
        emoticonPicker.setOnEmoticonPickedListener(this);

        // Starts in keyboard mode, with the picker hidden and no delayed show pending.
        emoticonPicker.hideEmoticonPicker();
        lazyShowEnable = false;
        needShow = false;

        // The send button starts disabled, in the disabled color, until text is entered.
        emoticonSendButton.setTextColor(getResources().getColor(R.color.send_btn_unable));
        emoticonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // onTextChanged always runs before afterTextChanged, so trimmedText is set by the
                // time it is read there.
                trimmedText = s.toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text still counts here, so it enables the send button; the
                // trimmed text is used only for the length check below.
                length = s.length();
                setEmoticonSendButtonText(length);
                emoticonSendButton.setEnabled(length > 0);
                int trimmedLength = trimmedText.length();
                int lineCount = emoticonEditText.getLineCount();

                if (trimmedLength != 0 && trimmedLength > MAX_LENGTH && lenTips) {
                    lenTips = false;
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emoticonEditText.getLayoutParams();
                // Once the text is back to one line, both views get the height captured at first
                // layout; before that layout mHeight is still 0 and their heights are left alone.
                // The same params object is set on both views.
                if (lineCount <= 1 && mHeight > 0) {
                    params.height = mHeight;
                    emoticonEditText.setLayoutParams(params);
                    emoticon_edittext_v.setLayoutParams(params);
                }
            }
        });
        // Captures the field's height at its first layout as the single-line height; the listener
        // removes itself, so later growth to several lines does not overwrite it.
        emoticonEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                emoticonEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeight = emoticonEditText.getHeight();
            }
        });
        emoticonSendButton.setEnabled(false);
        emoticonSendButton.setOnClickListener(this);

    }

    /**
     * setChecked fires onCheckedChanged only if the button was unchecked; the picker is also shown
     * directly here and again once the keyboard reports hidden, so it appears whatever the prior
     * state.
     */
    public void toggle() {
        emoticonToggleButton.requestFocus();
        // The toggle button shows picker mode, so its next tap returns to the keyboard.
        emoticonToggleButton.setChecked(true);
        hideInputMethod(new OnHideListener() {
            @Override
            public void onHide() {
                emoticonPicker.show();
            }
        });
        emoticonPicker.show();
    }

    public int getMaxTextCount() {
        return maxTextCount;
    }

    /**
     * 开启延时显示
     *
     * @param lazyShowEnable
     */
    public void setLazyShowEnable(boolean lazyShowEnable) {
        // When enabled, onLayout can show a pending picker right after the next layout instead of
        // waiting for the 500 ms check.
        this.lazyShowEnable = lazyShowEnable;
    }

    public void setHint(String hint) {
        this.emoticonEditText.setHint(hint);
    }

    public TextView getEmoticonSendButton() {
        return emoticonSendButton;
    }

    public void showView() {

        // Deferred with post, so the view takes focus and asks for the keyboard after the current
        // event has been handled.
        emoticon_edittext_v.post(new Runnable() {
            @Override
            public void run() {
                emoticon_edittext_v.setFocusable(true);
                emoticon_edittext_v.setFocusableInTouchMode(true);
                emoticon_edittext_v.requestFocus();
                inputMethodManager.showSoftInput(emoticon_edittext_v, 0);
                // 弹出软键盘后清除焦点
                emoticon_edittext_v.clearFocus();
            }
        });
    }

    public void hideView() {
        // Uses the window token of emoticon_edittext_v; views in one hierarchy share a window, so
        // this hides the keyboard for the whole bar.
        inputMethodManager.hideSoftInputFromWindow(emoticon_edittext_v.getWindowToken(), 0);
    }

    public void showInputMethod() {

        // Same deferral as showView, but the edit field keeps focus, so typing goes into it.
        emoticonEditText.post(new Runnable() {
            @Override
            public void run() {
                emoticonEditText.setFocusable(true);
                emoticonEditText.setFocusableInTouchMode(true);
                emoticonEditText.requestFocus();
                inputMethodManager.showSoftInput(emoticonEditText, 0);
            }
        });

    }

    public void hideInputMethod() {
        hideInputMethod(null);
    }

    public void hideInputMethod(OnHideListener hideListerner) {
        // A null listener is allowed; a hidden result then only schedules a callback that does
        // nothing.
        MyResultReceiver resultReceiver = new MyResultReceiver(null);
        resultReceiver.setOnHideListener(hideListerner);
        boolean result = inputMethodManager.hideSoftInputFromWindow(
                emoticonEditText.getWindowToken(),
                0,
                resultReceiver);
        // A false result from the hide call runs the listener at once instead of waiting for the
        // receiver.
        if (!result && hideListerner != null) {
            hideListerner.onHide();
        }
    }

    public void hidePicker() {
        if (emoticonPicker != null) {
            emoticonPicker.hide();
        }
    }

    public void setEmoticonEditText(String mMessage) {
        this.emoticonEditText.setText(mMessage);
    }

    public void setOnEmoticonMessageSendListener(OnEmoticonMessageSendListener listener) {
        this.listener = listener;
    }

    public void clearEmoticonEditText() {
        this.emoticonEditText.setText("");
    }

    public void resetEditText() {
        clearEmoticonEditText();
    }

    public void clearEmoticonEditFocus() {
        this.emoticonEditText.clearFocus();
    }

    public void bindEmoticonEditText(EmoticonEditText emoticonEditText, TextView emoticonEditTextTip, int maxTextCount) {
        // An external field replaces the built-in one only when it is non-null and different; the
        // built-in edit layout and send button are then hidden. The TextWatcher and touch listener
        // set in initView stay on the built-in field.
        if (this.emoticonEditText != emoticonEditText && emoticonEditText != null) {
            layoutEdit.setVisibility(View.GONE);
            emoticonSendButton.setVisibility(View.GONE);
            this.emoticonEditText = emoticonEditText;
        }
        // The tip is swapped only when a current tip exists: the old one is hidden and the new
        // one, possibly null, takes its place.
        if (this.emoticonEditTextTip != null) {
            this.emoticonEditTextTip.setVisibility(View.GONE);
            this.emoticonEditTextTip = emoticonEditTextTip;
        }
        // Set in every case, even when neither view was swapped.
        this.maxTextCount = maxTextCount;
    }

    public void setEmoticonToggleButton(boolean isDownChecked) {
        boolean isChecked = emoticonToggleButton.isChecked();
        // setChecked does nothing for an unchanged state, so a matching state is applied again
        // here by hand: either the picker is shown after the keyboard hides, or the picker is
        // hidden and the keyboard shown. A differing state goes through setChecked and
        // onCheckedChanged.
        if (isChecked == isDownChecked) {
            if (isChecked) {
                hideInputMethod(new OnHideListener() {
                    @Override
                    public void onHide() {
                        emoticonPicker.show();
                    }
                });
            } else {
                emoticonPicker.hide();
                showInputMethod();
            }
        } else {
            emoticonToggleButton.setChecked(isDownChecked);
        }
    }


    public boolean isSoftInputMode() {
        return !emoticonToggleButton.isChecked() ? true : false;
    }

    private boolean lazyShowEnable;

    private boolean needShow;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == emoticonToggleButton) {
            // Checked means picker mode: hide the keyboard, then show the picker; unchecked
            // reverses both.
            if (isChecked) {
                hideView();
                emoticonPicker.show();
            } else {
                emoticonPicker.hide();
                showView();
            }
        }
        Log.d("a", "------onCheckedChanged ," + isPickerShown() + ",isChecked=" + isChecked);
    }

    @Override
    public void onPicked(EmoticonUtil.ImageInfo imageInfo, boolean isDelete) {
        if (isDelete) {
            // Deletes the single character before the cursor; at position 0, or with no selection
            // (-1), nothing happens. For example, a cursor at 5 removes the character at 4..5.
            int index = edView.getSelectionStart();
            if (index > 0) {
                edView.getText().delete(index - 1, index);
            }
        } else {
            edView.getEmoticonTextWatcher().insert(imageInfo.pattern, imageInfo.imageType);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == emoticonSendButton) {
            if (listener != null) {
                // Sends the text of the current field, which after bindEmoticonEditText is the
                // bound external one.
                listener.onSend(v, emoticonEditText.getText().toString());
            }
        }
    }

    /**
     * Forwards a hidden or already-hidden result to the OnHideListener after 100 ms; other result
     * codes never call the listener.
     */
    private class MyResultReceiver extends ResultReceiver {

        private Handler handler;

        private OnHideListener onHideListener = null;

        public MyResultReceiver(Handler handler) {
            super(handler);
            // The field ignores the constructor argument and takes the constructing thread's
            // looper, so the delayed callback lands back on that thread even when onReceiveResult
            // runs elsewhere.
            this.handler = new Handler();
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == InputMethodManager.RESULT_HIDDEN || resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onHideListener != null) {
                            onHideListener.onHide();
                        }
                    }
                }, 100);
            }
        }

        public void setOnHideListener(OnHideListener onHideListener) {
            this.onHideListener = onHideListener;
        }


    }

    public interface OnHideListener {
        public void onHide();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == emoticonEditText) {
            // Lifting a finger on the field while in picker mode switches back to the keyboard
            // through onCheckedChanged; returning false leaves the touch to the field itself, for
            // example to place the cursor.
            if (event.getAction() == MotionEvent.ACTION_UP && emoticonToggleButton.isChecked()) {
                emoticonToggleButton.setChecked(false);
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both this path and checkShowRunnable clear needShow before showing, so whichever runs
        // first shows the picker and the other finds nothing pending. Posting keeps the show out
        // of the layout pass itself.
        if (lazyShowEnable && needShow) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    needShow = false;
                    emoticonPicker.show();
                }
            });
        }
    }

    /**
     * Marks a show as pending and schedules the 500 ms fallback check.
     */
    private void postEmoticonPickShow() {
        needShow = true;
        checkShowDelay();
    }

    private void checkShowDelay() {
        handler.postDelayed(checkShowRunnable, checkShowDelay);
    }

    private Runnable checkShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (MovieEmoticonInputView.this.needShow) {
                MovieEmoticonInputView.this.needShow = false;
                emoticonPicker.show();
            }
        }
    };

    public boolean isPickerShown() {
        return emoticonPicker.isPickerShown();
    }

    /**
     * Single-line height of the field; it is 0 until the field's first layout completes.
     */
    private int mHeight;

    private int height2;

    private int height3;

    private int height4;

    private int height5;
}
