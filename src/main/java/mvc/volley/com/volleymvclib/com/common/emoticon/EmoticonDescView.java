/*
 * A composite input bar that inflates a row of an emoticon-aware edit text, a send button and a
 * toggle icon above a vertical emoticon picker, and switches between soft-keyboard mode and picker
 * mode. A TextWatcher keeps inputString, a SpannableStringBuilder, in step with the edit text
 * character by character. Formatting such as bold, italic, strikethrough, underline, links and
 * mentions is applied to inputString and then pushed back with setText, while the isSpan flag
 * tells the watcher to skip that one echo. The registered OnEmoticonDescListener receives text
 * changes, '@' triggers and the styled inputString on send.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.dialog.UrlConfirmDialog;
import mvc.volley.com.volleymvclib.com.common.model.Entity;
import mvc.volley.com.volleymvclib.com.common.utils.OSUtils;
import mvc.volley.com.volleymvclib.com.common.view.widget.NoUnderlineSpan;

/**
 * The view is its own click, touch and picker listener; onCheckedChanged has an empty body.
 */
public class EmoticonDescView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener, EmoticonPickerVertical.OnEmoticonPickedListener {
    /**
     * initView copies this into maxTextCount; setMaxTextCount or bindEmoticonEditText replaces it
     * later.
     */
    private final int MAX_TEXT_COUNT = -1;

    private InputMethodManager inputMethodManager;
    private EmoticonPickerVertical emoticonPicker;
    private EmoticonEditText emoticonEditText;
    private RelativeLayout layoutEdit;
    private TextView emoticonEditTextTip;
    private TextView emoticonSendButton;
    private ImageView emoticonToggleButton;
    /**
     * True means picker mode, with the icon showing the keyboard; false means keyboard mode, with
     * the icon showing the emoticon. The toggle click, toggle(), a finger lift on the edit text
     * and the link action all rewrite it.
     */
    private boolean emoticonToggleButton_isChecked;
    private OnEmoticonDescListener listener;
    private int maxTextCount;
    /**
     * When both lazyShowEnable and needShow are true, onLayout queues a picker show; needShow is
     * set by postEmoticonPickShow and cleared once a show runs.
     */
    private boolean lazyShowEnable;
    private boolean needShow;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed the view.
     */
    Handler handler = new Handler();
    private final int checkShowDelay = 500;
    private FrameLayout layoutOperate;
    /**
     * One-shot flag, set just before each programmatic setText(inputString) so the watcher does
     * not mirror the text back into inputString; the first onTextChanged that sees it clears it.
     */
    private boolean isSpan;
    private int length = 0;
    private CharSequence currentText;
    private boolean lenTips = true;
    private int MAX_LENGTH = 100;
    /**
     * Holds the same characters as the edit text plus formatting spans, with matching offsets;
     * onConfirm and getInputString hand out this builder.
     */
    private SpannableStringBuilder inputString = new SpannableStringBuilder("");
    private Context mContext;

    public EmoticonPickerVertical getEmoticonPickerVertical() {
        return emoticonPicker;
    }

    public EmoticonDescView(Context context) {
        super(context);
        this.initView(context);
        this.initEvent();
    }

    public EmoticonDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
        this.initEvent();
    }

    private void initView(Context context) {
        mContext = context;
        // Inflation attaches the layout to this view and must come before every findViewById
        // below.
        LayoutInflater.from(context).inflate(R.layout.emoticon_desc_view, this);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        emoticonPicker = (EmoticonPickerVertical) findViewById(R.id.emoticonpicker);
        layoutOperate = (FrameLayout) findViewById(R.id.layout_operate);
        layoutEdit = (RelativeLayout) findViewById(R.id.layout_edit);
        emoticonEditText = (EmoticonEditText) findViewById(R.id.emoticon_edittext);
        emoticonEditTextTip = (TextView) findViewById(R.id.emoticon_edittext_tips);
        emoticonEditText.setEditTextTips(emoticonEditTextTip);
        this.maxTextCount = MAX_TEXT_COUNT;
        emoticonSendButton = (TextView) findViewById(R.id.emoticon_sendbutton);
        emoticonSendButton.setOnClickListener(this);
        emoticonToggleButton = (ImageView) findViewById(R.id.emoticon_togglebutton);
        emoticonEditText.setOnTouchListener(this);
        emoticonPicker.setOnEmoticonPickedListener(this);
        // Both picker panels start hidden, so the bar opens in keyboard mode.
        emoticonPicker.hideEmoticonPicker();
        emoticonPicker.hideBigEmoticon();
        lazyShowEnable = false;
        needShow = false;
        emoticonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s.toString();
                Log.d("onTextChanged", "s=" + s.toString() + "  ,start=" + start + " ,before=" + before + " ,count=" + count);
                // Fires only when characters were added and the whole text now ends with '@'; it
                // checks the last character of the text, not of the inserted range.
                if (count > 0 && s.toString().length() != 0 && s.toString().substring(s.toString().length() - 1).equals("@") && listener != null) {
                    listener.onReferToListener();
                }
                // A programmatic push of inputString already matches the edit text, so this branch
                // consumes the flag and leaves inputString untouched.
                if (isSpan) {
                    isSpan = false;
                } else {
                    // Mirrors the edit into the existing builder so spans on untouched characters
                    // keep their places. For "abc": deleting "b" gives start=1, before=1, count=0,
                    // so delete(1,2); typing "d" at the end gives start=3, before=0, count=1, so
                    // insert(3,"d"); replacing "bc" with "x" gives replace(1,3,"x").
                    if (before > 0 && count == 0) {
                        inputString.delete(start, start + before);//删除
                    } else if (before == 0 && count > 0) {
                        String added = currentText.toString().substring(start, start + count);
                        inputString.insert(start, added);//添加
                    } else {
                        String added = currentText.toString().substring(start, start + count);
                        inputString.replace(start, start + before, added);
                    }
                    Log.d("onTextChanged", "inputString=" + inputString.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("beforeTextChanged", "s=" + s.toString() + "  ,start=" + start + " ,after=" + after + " ,count=" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for programmatic setText as well, so the listener also sees formatting
                // pushes and clears.
                if (listener != null) listener.onTextChanged(s.toString());
            }
        });
    }

    private void initEvent() {
        emoticonToggleButton.setOnClickListener(new View.OnClickListener() {
            // Each tap makes the edit row visible and flips between picker mode and keyboard mode.
            @Override
            public void onClick(View v) {
                layoutEdit.setVisibility(VISIBLE);
                //toogle
                if (emoticonToggleButton_isChecked) {
                    emoticonToggleButton_isChecked = false;
                    emoticonToggleButton.setImageResource(R.drawable.iv_desc_emoticon);
                    emoticonPicker.hide();
                    showInputMethod();
                } else {
                    emoticonToggleButton_isChecked = true;
                    emoticonToggleButton.setImageResource(R.drawable.iv_desc_keyboard);
                    emoticonPicker.show();
                    hideInputMethod();
                }
            }
        });
        // 非miui
        if (!OSUtils.isMiui()) {
            emoticonEditText.setCustomSelectionActionModeCallback(mCallback);
        }
    }

    /**
     * Forces picker mode. The picker is shown right away and again once the keyboard reports it is
     * hidden, or at once when the hide request returns false.
     */
    public void toggle() {
        emoticonToggleButton.requestFocus();
        // The toggle button shows picker mode, so its next tap returns to the keyboard.
        emoticonToggleButton_isChecked = true;
        emoticonToggleButton.setImageResource(R.drawable.iv_desc_keyboard);
        hideInputMethod(new OnHideListener() {
                @Override
                public void onHide() {
                    emoticonPicker.show();
                }
            });
        emoticonPicker.show();
    }

    /**
     * Forwards the limit to the edit text so its own counting and tip use the same value.
     */
    public void setMaxTextCount(int maxTextCount) {
        this.maxTextCount = maxTextCount;
        emoticonEditText.setMaxTextCount(maxTextCount);
    }

    public int getMaxTextCount() {
        return this.maxTextCount;
    }

    public void setLazyShowEnable(boolean lazyShowEnable) {
        this.lazyShowEnable = lazyShowEnable;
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

    /**
     * Posted to the edit text's queue so focus and the keyboard request run after pending layout.
     * Focusability is set first because requestFocus does nothing on a view that cannot take
     * focus.
     */
    public void showInputMethod() {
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

    /**
     * 隐藏输入法
     */
    public void hideInputMethod() {
        hideInputMethod(null);
    }

    /**
     * When hideSoftInputFromWindow returns false, the listener runs synchronously right here. When
     * it returns true, MyResultReceiver calls onHide only for a hidden result. A null listener
     * makes this a plain hide.
     */
    public void hideInputMethod(OnHideListener listener) {
        // A null Handler lets the framework deliver onReceiveResult on an arbitrary thread; the
        // receiver then reposts through its own Handler, created on this thread.
        MyResultReceiver myResultReceiver = new MyResultReceiver(null);
        myResultReceiver.setOnHideListener(listener);
        if (!inputMethodManager.hideSoftInputFromWindow(emoticonEditText.getWindowToken(), 0, myResultReceiver)) {
            if (listener != null) {
                listener.onHide();
            }
        }
    }

    /**
     * 隐藏 Picker
     */
    public void hidePicker() {
        if (null != emoticonPicker) {
            emoticonPicker.hide();
        }
    }

    /**
     * 取消 EmoticonEditText 的焦点
     */
    public void hideFocusable() {
        if (null != emoticonEditText) {
            emoticonEditText.clearFocus();
        }
    }

    /**
     * The first setText runs the watcher, so inputString becomes the plain content. With entities
     * present, inputString is rebuilt from content with spans and pushed back under isSpan. For
     * "hello world" with a bold entity at offset 6, length 5, a bold span covers [6,11) ("world");
     * 6+5=11 passes the length check.
     */
    public void setEmoticonEditText(String content, List<Entity> entities) {
        if (TextUtils.isEmpty(content)) content = "";
        emoticonEditText.setText(content);
        if (entities != null && entities.size() > 0) {
            inputString = new SpannableStringBuilder(content);
            for (Entity entity : entities) {
                // Null entities, non-positive lengths and ranges running past the content are
                // skipped; an unrecognised type skips via continue.
                if (entity != null && entity.getLength() > 0 && entity.getOffset() + entity.getLength() <= content.length()) {
                    CharacterStyle characterStyle = null;
                    if ("bold".equals(entity.getType())) {
                        characterStyle = new StyleSpan(Typeface.BOLD);
                    } else if ("text_mention".equals(entity.getType())) {
                        characterStyle = new NoUnderlineSpan(entity.getUser().getUsername(), R.color.color_007ee5, mContext);
                    } else if ("italic".equals(entity.getType())) {
                        characterStyle = new StyleSpan(Typeface.ITALIC);
                    } else if ("strikethrough".equals(entity.getType())) {
                        characterStyle = new StrikethroughSpan();
                    } else if ("underline".equals(entity.getType())) {
                        characterStyle = new UnderlineSpan();
                    } else if ("text_link".equals(entity.getType())) {
                        characterStyle = new URLSpan(entity.getUrl());
                    } else {
                        continue;
                    }
                    // INCLUSIVE_EXCLUSIVE makes text typed at the span's start join the style,
                    // while text typed at its end does not.
                    inputString.setSpan(characterStyle, entity.getOffset(),
                            entity.getOffset() + entity.getLength(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            isSpan = true;
            emoticonEditText.setText(inputString);
        }
        // Places the cursor after the content, including when the content is empty.
        emoticonEditText.setSelection(content.length());
    }

    public void setOnEmoticonDescListener(OnEmoticonDescListener listener) {
        this.listener = listener;
    }

    /**
     * setText("") already empties inputString through the watcher; the new builder also drops any
     * spans that were left attached.
     */
    public void clearEmoticonEditText() {
        emoticonEditText.setText("");
        inputString = new SpannableStringBuilder("");
    }

    public void resetEditText() {
        clearEmoticonEditText();
    }

    /**
     * 清空 EmoticonEditText 的焦点
     */
    public void clearEmoticonEditFocus() {
        emoticonEditText.clearFocus();
    }

    /**
     * 绑定外部的 EmoticonEditText 和提示控件，并隐藏自带的输入区域
     */
    public void bindEmoticonEditText(EmoticonEditText emoticonEditText, TextView emoticonEditTextTip, int maxTextCount) {
        // The inflated edit row and send button are hidden only when a different, non-null edit
        // text is supplied. The TextWatcher, touch listener and selection callback set up in
        // initView and initEvent stay on the inflated edit text, so inputString tracks that one
        // and not the bound one.
        if (this.emoticonEditText != emoticonEditText && emoticonEditText != null) {
            layoutEdit.setVisibility(View.INVISIBLE);
            emoticonSendButton.setVisibility(View.GONE);
            this.emoticonEditText = emoticonEditText;
        }
        // The tip is swapped only when one is already held, and the old tip is hidden first.
        if (null != this.emoticonEditTextTip) {
            this.emoticonEditTextTip.setVisibility(View.GONE);
            this.emoticonEditTextTip = emoticonEditTextTip;
        }
        this.maxTextCount = maxTextCount;
        this.emoticonEditText.setEditTextTips(this.emoticonEditTextTip);
        this.emoticonEditText.setMaxTextCount(this.maxTextCount);
    }

    /**
     * Both branches edit the Editable directly, so the TextWatcher mirrors the change into
     * inputString. The delete branch removes exactly one character before the cursor and does
     * nothing when the cursor is at 0.
     */
    @Override
    public void onPicked(EmoticonUtil.ImageInfo imageInfo, boolean delete) {
        if (delete) {
            int  idx = emoticonEditText.getSelectionStart();
            if (idx > 0) {
                emoticonEditText.getText().delete(idx - 1, idx);
            }
        } else {
            emoticonEditText.getEmoticonTextWatcher().insert(imageInfo.pattern, imageInfo.imageType);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == emoticonSendButton) {
            // Sends the live inputString with its spans, not a copy, and only when it has text.
            if (listener != null && !TextUtils.isEmpty(inputString.toString())) {
                listener.onConfirm(v, inputString);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }


    /**
     * A finger lift on the edit text returns to keyboard mode while the toggle is on screen.
     * Returning false lets the edit text still handle the touch for cursor placement and the
     * keyboard.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == emoticonEditText) {
            if (event.getAction() == MotionEvent.ACTION_UP && emoticonToggleButton.isShown()) {
                emoticonToggleButton_isChecked = false;
                emoticonToggleButton.setImageResource(R.drawable.iv_desc_emoticon);
                emoticonPicker.hide();
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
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
     * Delayed fallback for a pending show. If the onLayout runnable already ran, needShow is false
     * and this does nothing.
     */
    private Runnable checkShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (needShow) {
                needShow = false;
                emoticonPicker.show();
            }
        }
    };

    /**
     * Marks a show as pending and schedules the checkShowDelay (500 ms) fallback; onLayout may
     * show the picker earlier when lazyShowEnable is set.
     */
    private void postEmoticonPickShow() {
        needShow = true;
        checkShowDelay();
    }

    private void checkShowDelay() {
        handler.postDelayed(checkShowRunnable, checkShowDelay);
    }

    public boolean isPickerShown() {
        return emoticonPicker.isPickerShown();
    }

    public interface OnHideListener {
        void onHide();
    }

    /**
     * Its handler field shadows the outer one, and the constructor argument only selects the
     * thread that receives the result.
     */
    private class MyResultReceiver extends ResultReceiver {
        private Handler handler = new Handler();
        private OnHideListener onHideListener = null;

        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Only the two hidden results reach onHide, 100 ms later on this receiver's handler
            // thread; a shown result leaves the listener uncalled.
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

    public interface OnEmoticonDescListener {
        public void onConfirm(View sender, SpannableStringBuilder content);

        public void onTextChanged(String content);

        public void onReferToListener();
    }

    public SpannableStringBuilder getInputString() {
        return inputString;
    }

    public void putRefer(int lastCursor, String userName, String id) {
        inputString.delete(lastCursor, inputString.length());
        inputString.append(userName);
        NoUnderlineSpan characterStyle = new NoUnderlineSpan(id, R.color.color_007ee5, mContext);
        // EXCLUSIVE_EXCLUSIVE keeps text typed right after the mention out of the span.
        inputString.setSpan(characterStyle, inputString.length() - userName.length() - 1,
                inputString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        isSpan = true;
        emoticonEditText.setText(inputString);
    }

    ActionMode.Callback mCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Walks backward so removing an item does not shift the items still to be visited;
            // only cut, copy, select all and paste survive.
            for (int i = menu.size() - 1; i >= 0; i--) {
                MenuItem item = menu.getItem(i);
                int itemId = item.getItemId();
                if (itemId != android.R.id.cut && itemId != android.R.id.copy && itemId != android.R.id.selectAll && itemId != android.R.id
                        .paste) {
                    menu.removeItem(itemId);
                }
            }
            // Titles are styled by position: 0, 1, 3 and 4 in the final menu order must be the
            // bold, italic, strikethrough and underline items, so reordering selection_action_menu
            // or the item orders changes which titles are styled.
            mode.getMenuInflater().inflate(R.menu.selection_action_menu, menu);
            //加粗
            SpannableString spannableBold = new SpannableString(mContext.getResources().getString(R.string.menu_bold));
            StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
            spannableBold.setSpan(boldStyleSpan, 0, spannableBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getItem(0).setTitle(spannableBold);
            //斜体
            SpannableString spannableItalic = new SpannableString(mContext.getResources().getString(R.string.menu_italic));
            StyleSpan italicStyleSpan = new StyleSpan(Typeface.ITALIC);
            spannableItalic.setSpan(italicStyleSpan, 0, spannableItalic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getItem(1).setTitle(spannableItalic);
            //删除线
            SpannableString spannableDelLine = new SpannableString(mContext.getResources().getString(R.string.menu_del_line));
            StrikethroughSpan delLine = new StrikethroughSpan();
            spannableDelLine.setSpan(delLine, 0, spannableDelLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getItem(3).setTitle(spannableDelLine);
            //下划线
            SpannableString spannableUnderLine = new SpannableString(mContext.getResources().getString(R.string.menu_under_line));
            UnderlineSpan underline = new UnderlineSpan();
            spannableUnderLine.setSpan(underline, 0, spannableUnderLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getItem(4).setTitle(spannableUnderLine);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The selection is captured before any action, and final so the link dialog's callback
            // applies to this range even if the selection later moves.
            final int selStart = emoticonEditText.getSelectionStart();
            final int selEnd = emoticonEditText.getSelectionEnd();
            int id = item.getItemId();
            // Each style is set on inputString and pushed back under isSpan. EXCLUSIVE_EXCLUSIVE
            // stops text typed at either edge from taking the style.
            if (id == R.id.menu_bold) {//加粗
                isSpan = true;
                StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                inputString.setSpan(boldSpan, selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emoticonEditText.setText(inputString);
            } else if (id == R.id.menu_italic) {//斜体
                isSpan = true;
                StyleSpan italicSpan = new StyleSpan(android.graphics.Typeface.ITALIC);
                inputString.setSpan(italicSpan, selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emoticonEditText.setText(inputString);
            } else if (id == R.id.menu_link) {//链接
                // The link span is applied only when the dialog confirms a URL; the bar switches
                // to keyboard mode as soon as the dialog is shown.
                UrlConfirmDialog dialog = UrlConfirmDialog.newInstance(mContext);
                dialog.setUrlListener(new UrlConfirmDialog.OnConirmUrlListener() {
                    @Override
                    public void onConfirmUrl(String url) {
                        isSpan = true;
                        URLSpan urlSpan = new URLSpan(url);
                        inputString.setSpan(urlSpan, selStart, selEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        emoticonEditText.setText(inputString);
                    }
                });
                dialog.showDialog();
                emoticonToggleButton_isChecked = false;
                emoticonToggleButton.setImageResource(R.drawable.iv_desc_emoticon);
                emoticonPicker.hide();
            } else if (id == R.id.menu_del_line) {//删除线
                isSpan = true;
                StrikethroughSpan delSpan = new StrikethroughSpan();
                inputString.setSpan(delSpan, selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emoticonEditText.setText(inputString);
            } else if (id == R.id.menu_under_line) {//下划线
                isSpan = true;
                UnderlineSpan underlineSpan = new UnderlineSpan();
                inputString.setSpan(underlineSpan, selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emoticonEditText.setText(inputString);
            } else if (id == R.id.menu_regular) {    //撤销
                isSpan = true;
                SpannableStringBuilder regularSpan = new SpannableStringBuilder();
                regularSpan.append(inputString.toString());
                Object[] spans = inputString.getSpans(0, inputString.length(), Object.class);
                for (Object span : spans) {
                    int spanStart = inputString.getSpanStart(span);
                    int spanEnd = inputString.getSpanEnd(span);
                    Object sp1 = new Object();
                    Object sp2 = new Object();
                    if (span instanceof NoUnderlineSpan) {
                        regularSpan.setSpan(new NoUnderlineSpan(((NoUnderlineSpan) span).getURL(), R.color.color_007ee5, mContext), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if (span instanceof StyleSpan) {
                            StyleSpan s = (StyleSpan) span;
                            sp1 = new StyleSpan(s.getStyle());
                            sp2 = new StyleSpan(s.getStyle());
                        } else if (span instanceof URLSpan) {
                            URLSpan s = (URLSpan) span;
                            sp1 = new URLSpan(s.getURL());
                            sp2 = new URLSpan(s.getURL());
                        } else if (span instanceof StrikethroughSpan) {
                            sp1 = new StrikethroughSpan();
                            sp2 = new StrikethroughSpan();
                        } else if (span instanceof UnderlineSpan) {
                            sp1 = new UnderlineSpan();
                            sp2 = new UnderlineSpan();
                        }

                        // Spans fully inside the selection, or equal to it, match no branch and
                        // are dropped. A span that only touches the selection, such as [0,3) with
                        // selection [3,5), falls to the last branch and is kept whole.
                        if (spanStart <= selEnd && spanEnd >= selStart) {
                            if (spanStart < selStart && spanEnd > selStart && spanEnd < selEnd) {
                                regularSpan.setSpan(sp1, spanStart, selStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (spanStart > selStart && spanStart < selEnd && spanEnd > selEnd) {
                                regularSpan.setSpan(sp1, selEnd, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (spanStart < selStart && spanEnd > selEnd) {
                                regularSpan.setSpan(sp1, spanStart, selStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                regularSpan.setSpan(sp2, selEnd, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (spanStart < selStart && spanEnd == selEnd) {
                                regularSpan.setSpan(sp1, spanStart, selStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (spanStart == selStart && spanEnd > selEnd) {
                                regularSpan.setSpan(sp1, selEnd, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (spanStart == selEnd || spanEnd == selStart) {
                                regularSpan.setSpan(sp1, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            // Spans that do not reach the selection are copied unchanged.
                            regularSpan.setSpan(sp1, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                inputString = regularSpan;
                emoticonEditText.setText(inputString);
            } else if (id == android.R.id.copy) {
                // No setText follows, so isSpan stays untouched here; mode.finish() closes the
                // selection menu.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmb.setPrimaryClip(ClipData.newPlainText(mContext.getString(R.string.copy_finish), inputString.subSequence(selStart, selEnd)));
                mode.finish();
                //销毁操作模式
            } else if (id == android.R.id.cut) {
                // The selected range goes to the clipboard, is removed from inputString, and the
                // result is pushed back under isSpan.
                isSpan = true;
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmb.setPrimaryClip(ClipData.newPlainText(mContext.getString(R.string.copy_finish), inputString.subSequence(selStart, selEnd)));
                inputString.replace(selStart, selEnd, "");
                emoticonEditText.setText(inputString);
            } else if (id == android.R.id.selectAll) {
                // setSelectAllOnFocus also stays on for later focus gains of the edit text.
                emoticonEditText.setSelectAllOnFocus(true);
                emoticonEditText.selectAll();
            } else if (id == android.R.id.paste) {
                // The first clip item, coerced to text, replaces the selection. With an empty
                // clipboard no setText follows, so isSpan is cleared to keep the next real edit
                // from being skipped by the watcher.
                isSpan = true;
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = cmb.getPrimaryClip();
                if (data != null && data.getItemCount() > 0) {
                    CharSequence paste = data.getItemAt(0).coerceToText(mContext);
                    inputString.replace(selStart, selEnd, paste);
                    emoticonEditText.setText(inputString);
                } else {
                    isSpan = false;
                }
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };
}
