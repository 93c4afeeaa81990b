/*
 * Builds a comment input bar from a layout holding an edit text, a send button, a toggle icon and
 * a vertical emoticon picker, and switches between the soft keyboard and the picker. The toggle
 * state lives in emoticonToggleButton_isChecked; the picker is shown only from the hide callback,
 * which runs at once when the hide request returns false or else about 100 ms after
 * MyResultReceiver gets a hidden result. Picks from the picker either delete the character before
 * the cursor or go through the edit text's own text watcher. The send button hands the current
 * text to the registered OnEmoticonMessageSendListener. bindEmoticonEditText can point picking and
 * sending at an outside edit text, hiding the built-in edit area and send button.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

public class EmoticonCommentView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener, EmoticonPickerVertical.OnEmoticonPickedListener {
    private EmoticonPickerVertical emoticonPicker;
    private EmoticonEditText emoticonEditText;
    private TextView emoticonSendButton;
    private RelativeLayout rl_input;
    private TextView emoticonEditTextTip;
    private OnEmoticonReplaceListener mOnEmoticonReplaceListener;
    private CharSequence temp;

    /**
     * Copied into maxTextCount by initView only; the limit reaches the edit text only through
     * setMaxTextCount or bindEmoticonEditText.
     */
    private final int MAX_TEXT_COUNT = -1;

    private ImageView emoticonToggleButton;

    /**
     * True while the picker is the active input and the icon shows iv_jianpan; false while the
     * keyboard is active and the icon shows iv_emoticon_bq. Every place that changes this flag
     * also swaps the icon, so the two stay in step.
     */
    private boolean emoticonToggleButton_isChecked;
    /**
     * Created on the thread that constructs the view, so the runnables posted from onLayout and
     * postEmoticonPickShow run on that thread.
     */
    Handler handler = new Handler();

    private Context mContext;

    private RelativeLayout layoutEdit;

    private int length = 0;
    private boolean lenTips = true;
    private int MAX_LENGTH = 100;
    /**
     * When true, the next onLayout shows the picker if needShow is set. When false, only the
     * delayed checkShowRunnable can act on needShow.
     */
    private boolean lazyShowEnable;
    private boolean needShow;
    public String stanzaId;

    public String getstanzaId() {
        return stanzaId;
    }

    public EmoticonPickerVertical getEmoticonPickerVertical() {
        return emoticonPicker;
    }

    public interface EmoticonEdMsgListener {
        public void EmoticonEdMsgclear();
    }

    public interface OnEmoticonReplaceListener {
        public void onEmoticonReplace();
    }

    /**
     * initView must run before initEvent, because initEvent attaches a click listener to
     * emoticonToggleButton, which initView looks up.
     */
    public EmoticonCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initEvent();
    }

    public EmoticonCommentView(Context context) {
        super(context);
        initView(context);
        initEvent();
    }

    private InputMethodManager inputMethodManager;

    private View v_emoticon_edittext;
    private int mHeight;
    private int height2, height3, height4, height5;

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.emoticon_comment_view, this);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        emoticonPicker = (EmoticonPickerVertical) findViewById(R.id.emoticonpicker);
        layoutEdit = (RelativeLayout) findViewById(R.id.layout_edit);
        rl_input = (RelativeLayout) findViewById(R.id.rl_input);

        v_emoticon_edittext = findViewById(R.id.v_emoticon_edittext);
        v_emoticon_edittext.setBackgroundResource(R.color.edit_line_color);
        emoticonEditText = (EmoticonEditText) findViewById(R.id.emoticon_edittext);
        emoticonEditTextTip = (TextView) findViewById(R.id.emoticon_edittext_tips);

        emoticonEditText.setEditTextTips(emoticonEditTextTip);
        maxTextCount = MAX_TEXT_COUNT;

        emoticonSendButton = (TextView) findViewById(R.id.emoticon_sendbutton);
        // The send icon depends on the application package name suffix. A package that ends in
        // neither suffix gets the default iv_send_icon.
        if (MainApplication.getContext().getPackageName().endsWith("mango")) {
            emoticonSendButton.setBackgroundResource(R.drawable.iv_send_icon_mango);
        } else if (MainApplication.getContext().getPackageName().endsWith("cod")) {
            emoticonSendButton.setBackgroundResource(R.drawable.iv_send_icon_cod);
        } else {
            emoticonSendButton.setBackgroundResource(R.drawable.iv_send_icon);
        }

        emoticonSendButton.setOnClickListener(this);


        emoticonToggleButton = (ImageView) findViewById(R.id.emoticon_togglebutton);
        emoticonEditText.setOnTouchListener(this);

        emoticonPicker.setOnEmoticonPickedListener(this);
        // The picker starts hidden, together with its big emoticon area, so the bar opens in
        // keyboard mode with the flag still false.
        emoticonPicker.hideEmoticonPicker();
        emoticonPicker.hideBigEmoticon();

        lazyShowEnable = false;
        needShow = false;

        emoticonEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v_emoticon_edittext.setBackgroundResource(R.color.wave_color);
                } else {
                    v_emoticon_edittext.setBackgroundResource(R.color.edit_line_color);
                }
            }
        });

        // Caps the raw character count at 1000 whatever maxTextCount is; TextView.setFilters
        // replaces any filters the edit text already had.
        emoticonEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
    }

    private void initEvent() {
        emoticonToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brings back the edit area that bindEmoticonEditText may have set INVISIBLE.
                layoutEdit.setVisibility(VISIBLE);

                if (emoticonToggleButton_isChecked) {
                    emoticonToggleButton_isChecked = false;
                    emoticonToggleButton.setImageResource(R.drawable.iv_emoticon_bq);
                    emoticonPicker.hide();
                    showInputMethod();
                } else {
                    emoticonToggleButton_isChecked = true;
                    emoticonToggleButton.setImageResource(R.drawable.iv_jianpan);
                    // The picker is shown from the hide callback, so it appears only after the
                    // keyboard has been asked to close.
                    hideInputMethod(new OnHideListener() {
                        @Override
                        public void onHide() {
                            emoticonPicker.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Forces picker mode whatever the current state is, unlike the toggle click, which flips
     * between modes.
     */
    public void toggle() {
        emoticonToggleButton.requestFocus();
        // The toggle button shows picker mode, so its next tap returns to the keyboard.
        emoticonToggleButton_isChecked = true;
        emoticonToggleButton.setImageResource(R.drawable.iv_jianpan);
        hideInputMethod(new OnHideListener() {
            @Override
            public void onHide() {
                emoticonPicker.show();
            }
        });
        emoticonPicker.show();
    }

    private int maxTextCount;

    public void setMaxTextCount(int maxTextCount) {
        this.maxTextCount = maxTextCount;
        emoticonEditText.setMaxTextCount(maxTextCount);
    }

    public int getMaxTextCount() {
        return this.maxTextCount;
    }

    public void setLazyShowEnable(boolean enable) {
        lazyShowEnable = enable;
    }

    public EmoticonEditText getEmoticonEditText() {
        return emoticonEditText;
    }

    public void setHint(String hint) {
        emoticonEditText.setHint(hint);
    }

    public TextView getEmoticonSendButton() {
        return emoticonSendButton;
    }


    public void showInputMethod() {
        // Posting to the edit text's queue lets the focus request and showSoftInput run after
        // pending layout work. The focusable flags are set first because showSoftInput works on a
        // focused view.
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

    public interface OnHideListener {
        public void onHide();
    }

    /**
     * If hideSoftInputFromWindow returns false, the listener runs at once on this thread. If it
     * returns true, the listener runs only when MyResultReceiver receives RESULT_HIDDEN or
     * RESULT_UNCHANGED_HIDDEN; with any other code it never runs.
     */
    public void hideInputMethod(OnHideListener onHideListener) {
        MyResultReceiver rs = new MyResultReceiver(null);
        rs.setOnHideListener(onHideListener);
        boolean hide = inputMethodManager.hideSoftInputFromWindow(emoticonEditText.getWindowToken(), 0, rs);
        if (!hide && onHideListener != null) {
            onHideListener.onHide();
        }
    }

    public void hidePicker() {
        if (emoticonPicker != null) {
            emoticonPicker.hide();
        }
    }

    public void hideFocusable() {
        if (emoticonEditText != null) {
            emoticonEditText.clearFocus();
        }
    }

    private class MyResultReceiver extends ResultReceiver {

        private Handler handler;
        private OnHideListener onHideListener;

        public MyResultReceiver(Handler handler) {
            super(handler);
            // This Handler is built on the thread that calls hideInputMethod. The onHide callback
            // is therefore posted back there, even though the null handler passed to super lets
            // onReceiveResult run on whichever thread delivers the result.
            this.handler = new Handler();
            this.onHideListener = null;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            if (resultCode == InputMethodManager.RESULT_HIDDEN
                    || resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
                // Waits 100 ms after the hidden result before calling onHide, so the picker is
                // shown after that short pause.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MyResultReceiver.this.onHideListener != null) {
                            MyResultReceiver.this.onHideListener.onHide();
                        }
                    }
                }, 100);
            }

        }

        public void setOnHideListener(OnHideListener onHideListener) {
            this.onHideListener = onHideListener;
        }
    }

    public interface OnEmoticonMessageSendListener {
        public void onSend(View view, String sendText);
    }

    private OnEmoticonMessageSendListener listener;

    public void setOnEmoticonMessageSendListener(OnEmoticonMessageSendListener listener) {
        this.listener = listener;
    }


    public void clearEmoticonEditText() {
        emoticonEditText.setText("");
    }

    /**
     * Returns the flag and icon to keyboard mode but also closes the keyboard, so afterward
     * neither the picker nor the keyboard is open and the text is empty.
     */
    public void resetEditText() {
        clearEmoticonEditText();
        emoticonToggleButton_isChecked = false;
        emoticonToggleButton.setImageResource(R.drawable.iv_emoticon_bq);
        emoticonPicker.hide();
        // 收键盘
        hideInputMethod();
    }

    public void clearEmoticonEditFocus() {
        emoticonEditText.clearFocus();
    }

    /**
     * With a null edit text or the one already in use, the layout is left alone and the current
     * edit text stays. The tip view is swapped only when a tip is already set. maxTextCount and
     * the tip are always reapplied to whichever edit text is current. After a swap, onPicked,
     * onClick and showInputMethod act on the bound edit text.
     */
    public void bindEmoticonEditText(EmoticonEditText emoticonEditText, TextView emoticonEditTextTip, int maxTextCount) {
        if (this.emoticonEditText != emoticonEditText && emoticonEditText != null) {
            layoutEdit.setVisibility(View.INVISIBLE);
            emoticonSendButton.setVisibility(View.GONE);
            this.emoticonEditText = emoticonEditText;
        }
        if (this.emoticonEditTextTip != null) {
            this.emoticonEditTextTip.setVisibility(View.GONE);
            this.emoticonEditTextTip = emoticonEditTextTip;
        }
        this.maxTextCount = maxTextCount;
        this.emoticonEditText.setEditTextTips(this.emoticonEditTextTip);
        this.emoticonEditText.setMaxTextCount(this.maxTextCount);
    }

    @Override
    public void onPicked(EmoticonUtil.ImageInfo imageInfo, boolean isDelete) {
        if (isDelete) {
            // 删除当前光标要删除的内容
            int selection = emoticonEditText.getSelectionStart();
            if (selection > 0) {
                emoticonEditText.getText().delete(selection - 1, selection);
            }
        } else {
            emoticonEditText.getEmoticonTextWatcher().insert(imageInfo.pattern, imageInfo.imageType);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the send button is handled here. The listener receives the full text, with emoticon
        // patterns as plain characters, and the text is not cleared.
        if (view == emoticonSendButton) {
            if (this.listener != null) {
                this.listener.onSend(view, emoticonEditText.getText().toString());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When a finger lifts on the edit text while the toggle icon is on screen, the bar drops
        // back to keyboard mode and hides the picker. Returning false lets the edit text's own
        // touch handling still run.
        if (v == emoticonEditText && event.getAction() == MotionEvent.ACTION_UP) {
            if (emoticonToggleButton.isShown()) {
                emoticonToggleButton_isChecked = false;
                emoticonToggleButton.setImageResource(R.drawable.iv_emoticon_bq);
                emoticonPicker.hide();
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // needShow is cleared inside the posted runnable, not here, so several layout passes
        // before it runs may each post one show.
        if (lazyShowEnable) {
            if (needShow) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        needShow = false;
                        emoticonPicker.show();
                    }
                });
            }
        }
    }

    /**
     * The flag is acted on by whichever comes first: the next onLayout, if lazy show is enabled,
     * or the 500 ms timer. The one that runs first clears needShow, so the other finds it false
     * and does nothing.
     */
    private void postEmoticonPickShow() {
        needShow = true;
        checkShowDelay();
    }

    /**
     * Delay, in milliseconds, before checkShowRunnable checks needShow.
     */
    private final int checkShowDelay = 500;

    private void checkShowDelay() {
        handler.postDelayed(checkShowRunnable, checkShowDelay);
    }

    private Runnable checkShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (needShow) {
                needShow = false;
                emoticonPicker.show();
            }
        }
    };

    public boolean isPickerShown() {
        return emoticonPicker.isPickerShown();
    }

    public void setOnEmoticonBagListener(EmoticonInputView.OnEmoticonBagListener onEmoticonBagListener) {
        emoticonPicker.setOnEmoticonBagListener(onEmoticonBagListener);
    }

    //文本框外层的背景框
    public RelativeLayout getRl_input() {
        return rl_input;
    }

    public void setRl_input(RelativeLayout rl_input) {
        this.rl_input = rl_input;
    }
}
