/*
 * Implements a chat input bar with a text field, an emoticon picker, a "more" panel, a
 * voice-recording panel, and a banner row used to quote, reply to or forward a message. Button
 * taps and taps in the text field decide which panel is open. Panels that replace the soft
 * keyboard appear only after hideInputMethod reports that the keyboard is hidden. inputString
 * holds the field's spanned text: the afterTextChanged watcher keeps it in step, the send callback
 * receives it, and the selection menu restyles it. msgType records which banner mode is active and
 * controls how the text watcher, the close button and the banner click behave.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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

import com.bumptech.glide.load.model.Headers;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.dialog.UrlConfirmDialog;
import mvc.volley.com.volleymvclib.com.common.imageUtil.VolleyImageFetcher;
import mvc.volley.com.volleymvclib.com.common.model.Entity;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;
import mvc.volley.com.volleymvclib.com.common.utils.Constants;
import mvc.volley.com.volleymvclib.com.common.utils.OSUtils;
import mvc.volley.com.volleymvclib.com.common.view.recordview.VoiceSendingView;
import mvc.volley.com.volleymvclib.com.common.view.widget.NoUnderlineSpan;

/**
 * A LinearLayout that inflates its own layout in both constructors. It acts as the click, touch
 * and emoticon-pick listener for its children. onCheckedChanged has an empty body, so
 * checked-state events have no effect here.
 */
public class EmoticonInputView extends LinearLayout implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        View.OnTouchListener, EmoticonPickerVertical.OnEmoticonPickedListener {
    /**
     * The emoticon picker below the field. Its emoticon and delete events come back through
     * onPicked.
     */
    private EmoticonPickerVertical emoticonPicker;
    private InputMethodManager inputMethodManager;

    private FrameLayout layoutOperate;
    private RelativeLayout layoutEdit;
    private EmoticonEditText emoticonEditText;
    private TextView emoticonEditTextTip;
    private TextView emoticonSendButton;


    /**
     * One banner row serves quote, reply and forward. replaceEdMedia accepts a replacement image
     * only while this row is visible.
     */
    public RelativeLayout rl_ed_msg;// 引用信息
    public TextView tv_ed_msg;
    private TextView tv_ed_msg_hint;
    private View v_input;
    /**
     * hideEdMsg sets this to an empty string. When msgType is 2, a tap on the banner passes it to
     * the reply click listener.
     */
    public String stanzaId;// 引用的消息ID
    private ImageView iv_msg_zf;// 转发的消息图片
    private ImageView iv_msg_rp;
    private ImageView iv_msg;// 引用的消息图片
    private ImageView iv_play;
    private ImageView iv_replace;// 引用的引用图片可以被选中替换
    /**
     * The type code of the quoted message, stored by showEdMsg. It is compared as a string, such
     * as "2" or "4", to decide which thumbnail widgets appear.
     */
    private String edMsgType;
    /**
     * showEdMsg, showRpMsg and showZfMsg set this value. hideEdMsg and the banner close button
     * reset it to 0. The text watcher swaps the send and voice buttons only when it is 0 or 2.
     */
    private int msgType;//引用的消息类型 0  默认  1 是 引用消息  2  是回复消息  3 转发消息
    // 转发消息对象
    private Object zfchatMsgBeans;
    /**
     * When this is non-empty, a tap on emoticon_toggle_ed calls onReplace with this path instead
     * of sending the typed text.
     */
    public String replacePath;// 选择替换图片的路径
    /**
     * Passed to onReplace together with replacePath. hideEdMsg resets it to false.
     */
    public boolean isHigh;// 是否是高清
    private EmoticonMoreView mEmoticonMoreView;
    private OnEmoticonReplaceListener mOnEmoticonReplaceListener;
    private OnEmoticonMoreClickListener mOnEmoticonMoreClickListener;
    private TextView record_tip_tv;// 滑动时候的提示
    private VoiceSendingView emotion_voice_view;// 录音时显示的波形
    public Object getZfchatMsgBeans() {
        return zfchatMsgBeans;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getEdMsgType() {
        return edMsgType;
    }

    public String getstanzaId() {
        return stanzaId;
    }
    /**
     * GONE removes the more button from the layout instead of only hiding it.
     */
    public void setHideMore(boolean isHide) {
        iv_emoticon_more.setVisibility(isHide ? GONE : VISIBLE);
    }
    /**
     * Voice entry and the send button are set as opposites. Hiding voice through the host listener
     * shows the send button, and showing voice hides it.
     */
    public void setHideVoice(boolean isHide) {
        changePlaneViceViewVisibility(isHide? GONE: VISIBLE);
        emoticonSendButton.setVisibility(isHide ? VISIBLE : GONE);
    }
    /**
     * Shows the quote banner for a message. The more button is disabled and dimmed while quoting.
     * The quote-image key emoticon_toggle_ed takes the send button's place. Image, photo and video
     * types load a thumbnail with the stored headers. File, voice and other types show only the
     * text line.
     */
    public void showEdMsg(String showMessage, String stanzaId, String edMsgType, String edUsername,
                          String edName, String imgUrls) {
        // The button is disabled together with an alpha of 0.4. hideEdMsg and the banner close
        // button restore both.
        iv_emoticon_more.setEnabled(false);
        iv_emoticon_more.setAlpha(0.4f);
        this.edMsgType = edMsgType;
        // A value of 1 is neither 0 nor 2, so afterTextChanged stops swapping the send and voice
        // buttons while quoting.
        msgType = 1;
        this.stanzaId = stanzaId;
        // A new quote starts without the replacement image chosen for an earlier one.
        replacePath = "";
        tv_ed_msg_hint.setText(getResources().getString(R.string.str_ed_msg_hint));
        rl_ed_msg.setVisibility(View.VISIBLE);
        v_input.setVisibility(View.VISIBLE);
        iv_msg_rp.setVisibility(View.GONE);
        iv_msg_zf.setVisibility(View.GONE);
        emoticon_toggle_ed.setVisibility(View.VISIBLE);
        emoticonSendButton.setVisibility(View.GONE);
        changePlaneViceViewVisibility(GONE);
        // Newlines become spaces, so a multi-line message reads as one line in the banner.
        tv_ed_msg.setText(showMessage.replace("\n", " "));
        // The keyboard is requested only when the emoticon picker, voice mode and more panel are
        // all closed. Otherwise the open panel stays in place.
        if (!emoticonToggleButton_isChecked && !emoticon_toggle_jy_isChecked && !mEmoticonMoreView.isShow()) {
            showInputMethod();
        }
        // The replace button is reset first, so only the image and video branches below turn it
        // back on.
        iv_replace.setVisibility(View.GONE);
        // Type "1" shows text only, with no thumbnail.
        if ("1".equals(edMsgType)) {
            iv_msg.setVisibility(View.GONE);
        } else if ("2".equals(edMsgType)) {//图片消息
            iv_msg.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
            iv_replace.setVisibility(View.VISIBLE);
            // Image and video quotes hide v_input and show the thumbnail with a replace button
            // instead.
            v_input.setVisibility(View.GONE);
            // Loads the quoted image with mHeaders. The default drawable shows while loading and
            // the error drawable on failure. On failure, the tag of iv_msg is also set to an empty
            // string.
            VolleyImageFetcher.getInstance().loadImage(mContext, imgUrls,mHeaders,iv_msg,
                    R.drawable.chat_img_default_white,R.drawable.chat_img_error_white, new VolleyImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean isSuccess, Drawable error) {
                            if (!isSuccess) {
                                iv_msg.setTag("");
                            }
                        }
                    });
        } else if ("15".equals(edMsgType)) {//拍照
            // Photo quotes show the thumbnail but no replace button, and v_input stays as set
            // above.
            iv_msg.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
            iv_replace.setVisibility(View.GONE);
            VolleyImageFetcher.getInstance().loadImage(mContext, imgUrls,mHeaders,iv_msg,
                    R.drawable.chat_img_default_white,R.drawable.chat_img_error_white, new VolleyImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean isSuccess, Drawable error) {
                            if (!isSuccess) {
                                iv_msg.setTag("");
                            }
                        }
                    });
        } else if ("3".equals(edMsgType)) {//文件样式
        } else if ("4".equals(edMsgType)) {//小视频
            // Video quotes show the play overlay on the thumbnail and also allow the image to be
            // replaced.
            iv_msg.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.VISIBLE);
            iv_replace.setVisibility(View.VISIBLE);
            v_input.setVisibility(View.GONE);
            VolleyImageFetcher.getInstance().loadImage(mContext, imgUrls,mHeaders,iv_msg,
                    R.drawable.chat_img_default_white,R.drawable.chat_img_error_white, new VolleyImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean isSuccess, Drawable error) {
                            if (!isSuccess) {
                                iv_msg.setTag("");
                            }
                        }
                    });
        } else if ("7".equals(edMsgType)) {//语音
        }
    }

    /**
     * 引用消息，替换图片
     */
    public void replaceEdMedia(String path, boolean isHigh) {
        // The path and flag are kept only while a banner is showing; otherwise both are dropped.
        // The replacement loads without mHeaders, unlike the quoted thumbnail, and a load failure
        // sets the tag of iv_msg to an empty string.
        if (rl_ed_msg.getVisibility() == View.VISIBLE) {
            replacePath = path;
            this.isHigh = isHigh;
            VolleyImageFetcher.getInstance().loadImage(mContext, path,iv_msg,R.drawable.chat_img_default_white,
                    R.drawable.chat_img_error_white, new VolleyImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean isSuccess, Drawable error) {
                            if (!isSuccess) {
                                iv_msg.setTag("");
                            }
                        }
                    });
        }
    }

    /**
     * Closes the banner and also clears the typed text.
     */
    public void hideEdMsg() {
        hideEdMsg(true);
    }

    /**
     * 处理转发和引用的情况，保证同时只有一种
     *
     * @param isclear 是否清除发送框
     */
    public void hideEdMsg(boolean isclear) {
        // Resets msgType, stanzaId, replacePath and isHigh, and hides every banner widget, so only
        // one of quote, reply or forward can be active at a time.
        msgType = 0;
        stanzaId = "";
        replacePath = "";
        isHigh = false;
        rl_ed_msg.setVisibility(View.GONE);
        v_input.setVisibility(View.GONE);
        iv_replace.setVisibility(View.GONE);
        iv_msg_rp.setVisibility(View.GONE);
        iv_msg.setVisibility(View.GONE);
        iv_play.setVisibility(View.GONE);
        iv_msg_zf.setVisibility(View.GONE);
        emoticon_toggle_ed.setVisibility(View.GONE);
        // With isclear set, the field is emptied, the send button hidden and voice entry shown
        // again. showRpMsg passes false, so text typed before switching to a reply is kept
        // together with the current button state.
        if (isclear) {
            emoticonEditText.setText("");
            inputString = new SpannableStringBuilder("");
            emoticonSendButton.setVisibility(View.GONE);
            changePlaneViceViewVisibility(VISIBLE);
            emoticon_toggle_jy.setVisibility(View.VISIBLE);// 如果不显示则显示语音切换按钮
        }
        tv_ed_msg.setText("");
        // Re-enables and restores the full opacity of the more button that showEdMsg disabled.
        iv_emoticon_more.setEnabled(true);
        iv_emoticon_more.setAlpha(1.0f);
    }


    /**
     * 回复
     */
    public void showRpMsg(String showMessage, String stanzaId, String msgStr, String urlType,
                          int duration, String thumbprefix, String thumbsuffix, String prefix, String suffix) {
        // Clears any earlier banner but keeps the typed text, then shows the reply banner with
        // msgStr as its hint line. An empty urlType means no thumbnail. A name ending in .gif is
        // read from local assets. Any other value is loaded from prefix + urlType + suffix with
        // mHeaders.
        hideEdMsg(false);
        msgType = 2;
        this.stanzaId = stanzaId;
        tv_ed_msg_hint.setText(msgStr);
        rl_ed_msg.setVisibility(View.VISIBLE);
        iv_msg_rp.setVisibility(View.VISIBLE);
        iv_msg_zf.setVisibility(View.GONE);
        if (TextUtils.isEmpty(urlType)) {
            iv_msg.setVisibility(View.GONE);
        } else {
            iv_msg.setVisibility(View.VISIBLE);
            // A duration of exactly 4 shows the play overlay; any other value hides it.
            if (duration == 4) {
                iv_play.setVisibility(View.VISIBLE);
            } else {
                iv_play.setVisibility(View.GONE);
            }
            // .gif names are local sticker assets opened from the folder named by their prefix. An
            // unknown prefix or a missing file leaves is null, and decodeStream then gives a null
            // bitmap. The stream is closed once decoded.
            if (urlType.endsWith(".gif")) {//本地表情包
                AssetManager asm = getResources().getAssets();
                InputStream is = null;
                try {
                    // The asset folder is chosen from the name's prefix. For example, a name
                    // starting with "ybb" opens the "ybb/" folder plus the full name. Prefixes are
                    // tested in the order shown, and the first match wins.
                    if (urlType.startsWith("mtm")) {
                        is = asm.open("mtm/" + urlType);
                    } else if (urlType.startsWith("simao")) {
                        is = asm.open("simao/" + urlType);
                    } else if (urlType.startsWith("xzmm")) {
                        is = asm.open("xzmm/" + urlType);
                    } else if (urlType.startsWith("ybb")) {
                        is = asm.open("ybb/" + urlType);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                iv_msg.setImageBitmap(BitmapFactory.decodeStream(is));
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // The remote address is plain concatenation. For example, prefix "a/", urlType "b"
                // and suffix "_s" give "a/b_s".
                VolleyImageFetcher.getInstance().loadImage(mContext, prefix+urlType+suffix,mHeaders,iv_msg,
                        R.drawable.chat_img_default_white,R.drawable.chat_img_error_white, new VolleyImageFetcher.ImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(boolean isSuccess, Drawable error) {
                                if (!isSuccess) {
                                    iv_msg.setTag("");
                                }
                            }
                        });
            }

        }
        // The typed text was kept, so the send and voice buttons are set from whether the field
        // already has text. This matches what afterTextChanged does in reply mode.
        if (TextUtils.isEmpty(emoticonEditText.getText())) {
            emoticonSendButton.setVisibility(View.GONE);
            changePlaneViceViewVisibility(VISIBLE);
            emoticon_toggle_jy.setVisibility(View.VISIBLE);// 如果不显示则显示语音切换按钮
        } else {
            emoticonSendButton.setVisibility(View.VISIBLE);
            changePlaneViceViewVisibility(GONE);
            emoticon_toggle_jy.setVisibility(View.GONE);// 如果发送按钮，则隐藏语音按钮
        }
        // Replies are sent through the ordinary send button, so the quote-image key stays hidden.
        emoticon_toggle_ed.setVisibility(View.GONE);
        tv_ed_msg.setText(showMessage.replace("\n", " "));
        if (!emoticonToggleButton_isChecked && !emoticon_toggle_jy_isChecked && !mEmoticonMoreView.isShow()) {
            showInputMethod();
        }
    }

    /**
     * Forward mode clears the typed text and any earlier banner. It stores the forwarded object
     * for getZfchatMsgBeans and shows the forward banner with an optional thumbnail, chosen as in
     * showRpMsg.
     */
    public void showZfMsg(String showMessage, Object chatMsgVdo, String zfMsgHint, String urlImg,
                          int duration, String thumbprefix, String thumbsuffix, String prefix, String suffix) {
        hideEdMsg(true);
        msgType = 3;
        zfchatMsgBeans = chatMsgVdo;
        tv_ed_msg_hint.setText(zfMsgHint);
        rl_ed_msg.setVisibility(View.VISIBLE);
        iv_msg_rp.setVisibility(View.GONE);
        iv_msg_zf.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(urlImg)) {
            iv_msg.setVisibility(View.GONE);
        } else {
            iv_msg.setVisibility(View.VISIBLE);
            if (duration == 4) {
                iv_play.setVisibility(View.VISIBLE);
            } else {
                iv_play.setVisibility(View.GONE);
            }
            // Uses the same prefix-to-folder lookup for local .gif names as showRpMsg.
            if (urlImg.endsWith(".gif")) {//本地表情包
                AssetManager asm = getResources().getAssets();
                InputStream is = null;
                try {
                    if (urlImg.startsWith("mtm")) {
                        is = asm.open("mtm/" + urlImg);
                    } else if (urlImg.startsWith("simao")) {
                        is = asm.open("simao/" + urlImg);
                    } else if (urlImg.startsWith("xzmm")) {
                        is = asm.open("xzmm/" + urlImg);
                    } else if (urlImg.startsWith("ybb")) {
                        is = asm.open("ybb/" + urlImg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                iv_msg.setImageBitmap(BitmapFactory.decodeStream(is));
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                VolleyImageFetcher.getInstance().loadImage(mContext, prefix+urlImg+suffix,mHeaders,iv_msg,
                        R.drawable.chat_img_default_white,R.drawable.chat_img_error_white, new VolleyImageFetcher.ImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(boolean isSuccess, Drawable error) {
                                if (!isSuccess) {
                                    iv_msg.setTag("");
                                }
                            }
                        });
            }

        }
        emoticon_toggle_ed.setVisibility(View.GONE);
        tv_ed_msg.setText(showMessage.replace("\n", " "));
        // The send button is forced visible even when the field is empty. msgType is 3, so the
        // text watcher will not hide it again, and a forward can be sent without typed text.
        changePlaneViceViewVisibility(View.INVISIBLE);
        emoticon_toggle_jy.setVisibility(View.INVISIBLE);
        emoticonSendButton.setVisibility(View.VISIBLE);
        if (!emoticonToggleButton_isChecked && !emoticon_toggle_jy_isChecked && !mEmoticonMoreView.isShow()) {
            showInputMethod();
        }
    }

    /**
     * A host hook that controls whether voice entry is visible. changePlaneViceViewVisibility
     * forwards to it and does nothing while it is null.
     */
    private PlaneVoiceViewListener planeVoiceViewListener;

    public EmoticonPickerVertical getEmoticonPickerVertical() {
        return emoticonPicker;
    }

    /**
     * Copied into maxTextCount by initView as the starting limit.
     */
    private final int MAX_TEXT_COUNT = -1;
    private ImageView emoticonToggleButton;
    private ImageView emoticon_toggle_jy;
    private ImageView iv_emoticon_more;
    private ImageView emoticon_toggle_ed;// 引用追加的图片选择键
    /**
     * True while the emoticon picker is open in place of the keyboard. In that state the toggle
     * icon shows the keyboard glyph, and the next tap returns to typing.
     */
    private boolean emoticonToggleButton_isChecked;
    /**
     * True while voice recording mode is selected and its icon shows the highlighted glyph.
     */
    private boolean emoticon_toggle_jy_isChecked;
    /**
     * Bound to the looper of the thread that builds the view. onLayout and checkShowDelay post
     * picker shows through it.
     */
    Handler handler = new Handler();
    /**
     * The delay in milliseconds before checkShowRunnable runs.
     */
    private final int checkShowDelay = 500;
    private ImageView iv_input_close;
    private EmoticonMoreListener mEmoticonMoreListener;//更多页面显示监听
    private EmoticonEdMsgListener mEmoticonEdMsgListener;//回调清空输入框
    /**
     * The field length after the most recent edit, updated in afterTextChanged.
     */
    private int length = 0;
    private Context mContext;
    private int MAX_LENGTH = 100;

    /**
     * Both constructors run initView before initEvent, because initEvent attaches listeners to
     * views that initView looks up.
     */
    public EmoticonInputView(Context context) {
        super(context);
        initView(context);
        initEvent();
    }

    public EmoticonInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initEvent();
    }

    /**
     * Set by the voice view's move callbacks while a recording gesture is active. While it is
     * true, the emoticon, voice and more buttons ignore taps, so the panel cannot be switched
     * mid-recording.
     */
    private boolean isRecord = false;
    /**
     * Request headers for loading remote thumbnails. They stay null until setHeaders is called.
     */
    private Headers mHeaders;

    /**
     * Inflates the layout into this view, looks up each child and sets the starting state: picker
     * and more panel hidden, voice view gone, lazy showing off.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.emoticon_input_view, this);

        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        emoticonPicker = (EmoticonPickerVertical) findViewById(R.id.emoticonpicker);
        mEmoticonMoreView = (EmoticonMoreView) findViewById(R.id.emoticonmoreview);

        record_tip_tv = (TextView) findViewById(R.id.record_tip_tv);
        iv_input_close = (ImageView) findViewById(R.id.iv_input_close);
        tv_ed_msg = (TextView) findViewById(R.id.tv_ed_msg);
        tv_ed_msg_hint = (TextView) findViewById(R.id.tv_ed_msg_hint);
        rl_ed_msg = (RelativeLayout) findViewById(R.id.rl_ed_msg);
        v_input = (View) findViewById(R.id.v_input);
        iv_replace = (ImageView) findViewById(R.id.iv_replace);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_msg = (ImageView) findViewById(R.id.iv_msg);
        iv_msg_rp = (ImageView) findViewById(R.id.iv_msg_rp);
        iv_msg_zf = (ImageView) findViewById(R.id.iv_msg_zf);
        emoticon_toggle_ed = (ImageView) findViewById(R.id.emoticon_toggle_ed);
        emoticon_toggle_ed.setOnClickListener(this);
        iv_emoticon_more = (ImageView) findViewById(R.id.iv_emoticon_more);
        emotion_voice_view = (VoiceSendingView) findViewById(R.id.emotion_voice_view);
        layoutOperate = (FrameLayout) findViewById(R.id.layout_operate);
        layoutEdit = (RelativeLayout) findViewById(R.id.layout_edit);
        v_emoticon_edittext = findViewById(R.id.v_emoticon_edittext);
        // The line under the field starts in the unfocused colour. The focus listener below
        // switches it between the two colours.
        v_emoticon_edittext.setBackgroundResource(R.color.edit_line_color);
        emoticonEditText = (EmoticonEditText) findViewById(R.id.emoticon_edittext);
        emoticonEditTextTip = (TextView) findViewById(R.id.emoticon_edittext_tips);
        emoticonEditText.setEditTextTips(emoticonEditTextTip);
        maxTextCount = MAX_TEXT_COUNT;
        emoticonSendButton = (TextView) findViewById(R.id.emoticon_sendbutton);
        // The send button background depends on the suffix of the application package name. Any
        // other package gets the default drawable.
        if (MainApplication.getContext().getPackageName().endsWith("mango")) {
            emoticonSendButton.setBackgroundResource(R.drawable.iv_send_icon_mango);
        } else if (MainApplication.getContext().getPackageName().endsWith("cod")) {
            emoticonSendButton.setBackgroundResource(R.drawable.iv_send_icon_cod);
        } else {
            emoticonSendButton.setBackgroundResource(R.drawable.iv_send_icon);
        }
        emoticonSendButton.setOnClickListener(this);
        emoticonToggleButton = (ImageView) findViewById(R.id.emoticon_togglebutton);
        emoticon_toggle_jy = (ImageView) findViewById(R.id.emoticon_toggle_jy);
        // With this touch listener, onTouch closes open panels when the user taps into the field.
        emoticonEditText.setOnTouchListener(this);

        emoticonPicker.setOnEmoticonPickedListener(this);
        emoticonPicker.hideEmoticonPicker();

        emotion_voice_view.setVisibility(View.GONE);
        mEmoticonMoreView.hideView();
        {
            // With both flags false, neither onLayout nor checkShowRunnable shows the picker until
            // needShow is set.
            needShow = false;
            lazyShowEnable = false;
        }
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
        // inputString is created before the watcher is attached, because putRefer and the
        // selection menu read it even before the first edit.
        inputString = new SpannableStringBuilder("");
        setTextChangedListener();
        // The voice view reports where the finger is during recording. Moving to send or record
        // shows the move-in tip, moving out shows the move-out tip, and MoveToGone ends the
        // gesture and hides the tip. isRecord follows these states.
        emotion_voice_view
                .setVoiceViewMoveListener(new VoiceSendingView.VoiceViewMoveListener() {
                    @Override
                    public void MoveToSend() {
                        isRecord = true;
                        record_tip_tv.setText(R.string.chat_move_in_tip);
                        record_tip_tv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void MoveToRecord() {
                        isRecord = true;
                        record_tip_tv.setText(R.string.chat_move_in_tip);
                        record_tip_tv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void MoveToGone() {
                        isRecord = false;
                        record_tip_tv.setVisibility(View.GONE);
                    }

                    @Override
                    public void MoveToCancel() {
                        isRecord = true;
                        record_tip_tv.setText(R.string.chat_move_out_tip);
                        record_tip_tv.setVisibility(View.VISIBLE);
                    }
                });
        changedPlaneVoiceViewMargin();
    }

    private View v_emoticon_edittext;

    /**
     * Wires the behaviour of the child views. It runs after initView, which has already looked up
     * every view used here.
     */
    private void initEvent() {
        // Closing the banner tells NotifyManager which mode was closed, restores voice entry and
        // the more button, and asks the host through EmoticonEdMsgListener to clear the input.
        iv_input_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_ed_msg.setText("");
                rl_ed_msg.setVisibility(View.GONE);
                // msgType is turned into a string here, before it is reset to 0 below, so
                // receivers get the mode that was active.
                NotifyManager.getInstance().notify(msgType + "", "notify_ed_close");
                emoticon_toggle_ed.setVisibility(View.GONE);
                changePlaneViceViewVisibility(VISIBLE);
                emoticon_toggle_jy.setVisibility(View.VISIBLE);
                msgType = 0;
                if (mEmoticonEdMsgListener != null) {
                    mEmoticonEdMsgListener.EmoticonEdMsgclear();
                }
                iv_emoticon_more.setEnabled(true);
                iv_emoticon_more.setAlpha(1.0f);
            }
        });
        // A tap on the banner acts only in reply mode, passing stanzaId to the reply click
        // listener.
        rl_ed_msg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (msgType == 2) {// 回复消息需要显示
                    if (mOnChatRpClickListener != null) {
                        mOnChatRpClickListener.onChatRplick(stanzaId);
                    }
                }
            }
        });
        // Switches between the keyboard and the emoticon picker, leaving voice mode first. From
        // picker mode, it hides both panels and raises the keyboard. From keyboard mode, it hides
        // the keyboard and opens the picker only in onHide, once the keyboard is reported hidden,
        // so the keyboard and picker are not shown together.
        emoticonToggleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while a recording gesture is in progress.
                if(isRecord) {
                    return;
                }
                emotion_voice_view.setVisibility(View.GONE);
                layoutEdit.setVisibility(View.VISIBLE);
                emoticon_toggle_jy.setImageResource(R.drawable.iv_yuyin);
                emoticon_toggle_jy_isChecked = false;
                if (emoticonToggleButton_isChecked) {
                    emoticonToggleButton_isChecked = false;
                    emoticonToggleButton
                            .setImageResource(R.drawable.iv_emoticon_bq);
                    emoticonPicker.hide();
                    mEmoticonMoreView.hide();
                    emotion_voice_view.setVisibility(View.GONE);
                    showInputMethod();
                    changedPlaneVoiceViewMargin();
                } else {
                    emoticonToggleButton_isChecked = true;
                    emoticonToggleButton
                            .setImageResource(R.drawable.iv_jianpan);
                    iv_emoticon_more.setImageResource(R.drawable.iv_jia);
                    emoticon_toggle_jy.setImageResource(R.drawable.iv_yuyin);
                    // The icons are switched at once. The panel change waits for the
                    // keyboard-hidden callback.
                    hideInputMethod(new OnHideListener() {
                        @Override
                        public void onHide() {
                            // 隐藏后必须在此线程中显示
                            mEmoticonMoreView.hide();
                            emoticonPicker.show();
                            emotion_voice_view.setVisibility(View.GONE);
                            changedPlaneVoiceViewMargin();
                        }
                    });
                }
            }
        });
        // Closes the picker and more panel, then toggles voice mode. Leaving voice mode restores
        // the text row and keyboard. Entering it first asks for the record-audio permission
        // through Acp.
        emoticon_toggle_jy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isRecord) {
                    return;
                }
                emoticonPicker.hide();
                mEmoticonMoreView.hide();
                emoticonToggleButton_isChecked = false;
                emoticonToggleButton
                        .setImageResource(R.drawable.iv_emoticon_bq);
                if (emoticon_toggle_jy_isChecked) {
                    emoticon_toggle_jy.setImageResource(R.drawable.iv_yuyin);
                    emoticon_toggle_jy_isChecked = false;
                    emotion_voice_view.setVisibility(View.GONE);
                    layoutEdit.setVisibility(View.VISIBLE);
                    showInputMethod();
                } else {
                    // Only on grant are the flag and highlighted icon set and the voice view
                    // shown, after the keyboard hides. On denial nothing changes, so voice mode
                    // stays off.
                    Acp.getInstance(mContext).request(
                            new AcpOptions.Builder()
                                    .setPermissions(Manifest.permission.RECORD_AUDIO)
                                    .setRationalMessage(getResources().getString(R.string.permission_request))
                                    .setRationalBtn(getResources().getString(R.string.permission_ok))
                                    .setDeniedCloseBtn(getResources().getString(R.string.permission_close))
                                    .setDeniedSettingBtn(getResources().getString(R.string.permission_setting))
                                    .setDeniedMessage(getResources().getString(R.string.permission_record)).build(),
                            new AcpListener() {
                                @Override
                                public void onGranted() {
                                    emoticon_toggle_jy.setImageResource(R.drawable.iv_yuyin_blue);
                                    emoticon_toggle_jy_isChecked = true;
                                    hideInputMethod(new OnHideListener() {

                                        @Override
                                        public void onHide() {
                                            // 隐藏后必须在此线程中显示
                                            emotion_voice_view.setVisibility(View.VISIBLE);
                                            layoutEdit.setVisibility(View.VISIBLE);
                                            iv_emoticon_more
                                                    .setImageResource(R.drawable.iv_jia);
                                        }
                                    });
                                }

                                @Override
                                public void onDenied(List<String> permissions) {

                                }
                            });
                }
            }
        });
        // Toggles the more panel and leaves voice and emoticon modes. Opening waits for the
        // keyboard to hide before the panel shows, but the close icon and the open callback are
        // applied right away.
        iv_emoticon_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isRecord) {
                    return;
                }
                emotion_voice_view.setVisibility(View.GONE);
                layoutEdit.setVisibility(View.VISIBLE);
                emoticon_toggle_jy.setImageResource(R.drawable.iv_yuyin);
                emoticon_toggle_jy_isChecked = false;
                emoticonToggleButton
                        .setImageResource(R.drawable.iv_emoticon_bq);
                emoticonToggleButton_isChecked = false;
                if (mEmoticonMoreView.isShow()) {
                    iv_emoticon_more.setImageResource(R.drawable.iv_jia);
                    mEmoticonMoreView.hide();
                    changedPlaneVoiceViewMargin();
                } else {
                    hideInputMethod(new OnHideListener() {
                        @Override
                        public void onHide() {
                            // 隐藏后必须在此线程中显示
                            emoticonPicker.hide();
                            mEmoticonMoreView.show();
                            emotion_voice_view.setVisibility(View.GONE);
                            changedPlaneVoiceViewMargin();
                        }
                    });
                    // Set immediately, before onHide has shown the panel.
                    iv_emoticon_more.setImageResource(R.drawable.iv_close);
                    if (mOnEmoticonMoreOpenListener != null) {
                        mOnEmoticonMoreOpenListener.onEmoticonMoreOpen(true);
                    }
                }
            }
        });
        // Taps on panel items are passed to the host by position.
        mEmoticonMoreView.setOnCliclItemListener(new EmoticonMoreView.OnCliclItemListener() {

            @Override
            public void onCliclItem(int position) {
                if (mOnEmoticonMoreClickListener != null) {
                    mOnEmoticonMoreClickListener.onOnEmoticonMoreClick(position);
                }
            }
        });
        iv_replace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmoticonReplaceListener != null) {
                    mOnEmoticonReplaceListener.onEmoticonReplace();
                }
            }
        });
        // 非MIUI系统才使用自定义的文字选择菜单
        if(!OSUtils.isMiui()) {
            // mCallback replaces the system text menu with formatting items plus cut, copy, paste
            // and select all, all of which act on inputString.
            emoticonEditText.setCustomSelectionActionModeCallback(mCallback);
        }
    }


    /**
     * setMaxTextCount and bindEmoticonEditText keep this in step with the edit text's own limit.
     */
    private int maxTextCount;

    /**
     * A pending request to show the picker. onLayout and checkShowRunnable both act on it, and
     * each clears it before showing, so only the first one to run shows the picker.
     */
    private boolean needShow;
    /**
     * When false, onLayout ignores needShow, and only the delayed runnable can act on it.
     */
    private boolean lazyShowEnable;

    public void setMoreType(int moreType) {
        mEmoticonMoreView.setMoreType(moreType);
    }

    public void setEmoticonMoreListener(EmoticonMoreListener mEmoticonMoreListener) {
        this.mEmoticonMoreListener = mEmoticonMoreListener;
    }

    public void setEmoticonEdMsgListener(EmoticonEdMsgListener mEmoticonEdMsgListener) {
        this.mEmoticonEdMsgListener = mEmoticonEdMsgListener;
    }

    public interface EmoticonMoreListener {
        void emoticonMoreClick();
    }

    /**
     * Called when the banner close button is tapped, so the host can empty the input.
     */
    public interface EmoticonEdMsgListener {
        void EmoticonEdMsgclear();
    }

    /**
     * Forces picker mode from outside. Focus moves to the toggle button and the icon changes to
     * the keyboard glyph. The picker is shown right away and again when the keyboard reports
     * hidden.
     */
    public void toggle() {
        emoticonToggleButton.requestFocus();
        // The toggle button shows picker mode, so its next tap returns to the keyboard.
        emoticonToggleButton_isChecked = true;
        emoticonToggleButton.setImageResource(R.drawable.iv_jianpan);
        hideInputMethod(new OnHideListener() {

            @Override
            public void onHide() {
                // 隐藏后必须在此线程中显示
                emoticonPicker.show();
                changedPlaneVoiceViewMargin();
            }
        });
        emoticonPicker.show();
        changedPlaneVoiceViewMargin();
    }

    public void setMaxTextCount(int maxTextCount) {
        this.maxTextCount = maxTextCount;
        emoticonEditText.setMaxTextCount(maxTextCount);
    }

    public int getMaxTextCount() {
        return maxTextCount;
    }

    /**
     * When true, onLayout shows the picker on the next layout pass while needShow is set.
     */
    public void setLazyShowEnable(boolean lazyShow) {
        this.lazyShowEnable = lazyShow;
    }

    public EmoticonEditText getEmoticonEditText() {
        return this.emoticonEditText;
    }

    public void setHint(String hint) {
        this.emoticonEditText.setHint(hint);
    }

    public TextView getEmoticonSendButton() {
        return this.emoticonSendButton;
    }

    /**
     * Posted to the field's queue so the steps run after pending work on the UI thread. The field
     * is made focusable and focused first, because showSoftInput acts on the focused view.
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
     * Hides the keyboard without any follow-up action.
     */
    public void hideInputMethod() {
        hideInputMethod(null);
    }

    /**
     * Receives the keyboard-hide result from InputMethodManager. When the keyboard is now hidden
     * or was already hidden, it runs the stored OnHideListener 100 ms later.
     */
    private class MyResultReceiver extends ResultReceiver {
        /**
         * Bound to the thread that creates the receiver. hideInputMethod is called from click
         * handlers and permission callbacks, so onHide runs on that thread.
         */
        private Handler handler = new Handler();
        private OnHideListener onHideListener = null;

        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Any other result code leaves onHide uncalled.
            if (resultCode == InputMethodManager.RESULT_HIDDEN
                    || resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {

                // A 100 ms pause after the hide before the follow-up runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 隐藏后延迟一段时间进行显示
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

    /**
     * A false return from hideSoftInputFromWindow means no request reached the system, so the
     * receiver would never report back. In that case onHide runs at once and synchronously. On
     * true, onHide waits for the receiver's result.
     */
    public void hideInputMethod(OnHideListener onHideListener) {
        // Built with a null handler, so the result is not posted to a looper on arrival. The
        // receiver's own handler does that step before calling onHide.
        MyResultReceiver mr = new MyResultReceiver(null);
        mr.setOnHideListener(onHideListener);
        if (!inputMethodManager.hideSoftInputFromWindow(
                emoticonEditText.getWindowToken(), 0, mr)
                && onHideListener != null) {
            onHideListener.onHide();
        }
    }

    /**
     * Runs once the keyboard is gone, either at once or through MyResultReceiver after its delay.
     */
    public interface OnHideListener {
        void onHide();
    }

    /**
     * Hides the picker and reports the new panel state to the margin listener.
     */
    public void hidePicker() {
        if (this.emoticonPicker != null) {
            emoticonPicker.hide();
            changedPlaneVoiceViewMargin();
        }
    }

    /**
     * Also resets the more icon to its closed glyph, so the next tap opens the panel again.
     */
    public void hideMore() {
        if (this.mEmoticonMoreView != null) {
            mEmoticonMoreView.hideView();
            iv_emoticon_more.setImageResource(R.drawable.iv_jia);
            changedPlaneVoiceViewMargin();
        }
    }

    public void hideRecord() {
        if (this.emotion_voice_view != null)
            emotion_voice_view.setVisibility(GONE);
    }

    public void hideFocusable() {
        if (this.emoticonEditText != null)
            emoticonEditText.clearFocus();
    }

    public void setEmoticonToggleButton(boolean drawable) {
    }

    /**
     * onSend receives the inputString builder itself, the spanned text of the field. onReplace
     * receives the replacement image path and the high-quality flag from the banner.
     */
    public interface OnEmoticonMessageSendListener {
        boolean onSend(View view, SpannableStringBuilder inputed);

        void onReplace(View view, String path, boolean isHigh);
    }

    private OnEmoticonMessageSendListener listener;

    private OnReferToListener mOnReferToListener;

    // 设置编辑框内要显示的样式字符串，主要用于更改后的回显
    public void setEmoticonEditText(String content, List<Entity> entities) {
        emoticonEditText.setText(content);
        if (entities != null && entities.size() > 0) {
            // Only when entities exist is inputString rebuilt from content. Otherwise the
            // afterTextChanged watcher picks up the text set just above.
            inputString = new SpannableStringBuilder(content);
            for (Entity entity : entities) {
                // Entities that are null, empty or run past the end of content are skipped. This
                // stops setSpan from throwing an index exception on stale offsets from the server.
                if (entity == null || entity.getLength() <= 0 || entity.getOffset() + entity.getLength() > content.length()) {
                    continue;
                }
                // Each recognised entity type maps to exactly one span. Unrecognised types are
                // skipped.
                Object span = null;
                if ("bold".equals(entity.getType())) {
                    span = new StyleSpan(Typeface.BOLD);
                } else if ("text_mention".equals(entity.getType())) {
                    // A mention keeps the username of the entity's user inside a NoUnderlineSpan
                    // coloured with color_007ee5.
                    span = new NoUnderlineSpan(entity.getUser().getUsername(), R.color.color_007ee5, mContext);
                } else if ("italic".equals(entity.getType())) {
                    span = new StyleSpan(Typeface.ITALIC);
                } else if ("strikethrough".equals(entity.getType())) {
                    span = new StrikethroughSpan();
                } else if ("underline".equals(entity.getType())) {
                    span = new UnderlineSpan();
                } else if ("text_link".equals(entity.getType())) {
                    span = new URLSpan(entity.getUrl());
                } else if ("text_color".equals(entity.getType())) {
                    // Color.parseColor throws on a malformed or missing colour; only this entity
                    // is then skipped.
                    try {
                        span = new ForegroundColorSpan(Color.parseColor(entity.getColor()));
                    } catch (Exception e) {
                        continue;
                    }
                } else {
                    continue;
                }
                // The span covers offset up to offset + length, inclusive at the start and
                // exclusive at the end. For example, offset 2 and length 3 styles characters 2 to
                // 4. Text typed just before the run joins it; text typed right after does not.
                inputString.setSpan(span, entity.getOffset(), entity.getOffset() + entity.getLength(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Setting the styled builder replaces the field text again. This fires the watcher,
            // which makes the field's editable the new inputString.
            emoticonEditText.setText(inputString);
        }
        // The caret is placed at the end of the plain string. Both setText paths leave text of
        // length content.length(), so the position is always valid.
        emoticonEditText.setSelection(content.length());
    }

    public void setOnEmoticonMessageSendListener(
            OnEmoticonMessageSendListener listener) {
        this.listener = listener;
    }

    /***
     * 更多按钮的点击事件监听
     */
    public interface OnEmoticonMoreClickListener {
        void onOnEmoticonMoreClick(int position);
    }

    /****
     * 引用（@监听）
     */
    public interface OnReferToListener {
        // 点击@菜单监听
        void onReferToListener();

        // 输入框的文字变化后监听
        void ontextChanged();

        void onDeleteReferToListener(String userName, int start, int end);
    }

    /****
     * 更多面板显示监听
     */
    public interface OnEmoticonMoreOpenListener {
        void onEmoticonMoreOpen(boolean isOpen);
    }

    /****
     * 聊天详情回复按钮的点击事件
     */
    public interface OnChatRpClickListener {
        void onChatRplick(String stanzaId);
    }

    public interface OnEmoticonReplaceListener {
        void onEmoticonReplace();
    }

    public interface OnEmoticonBagListener {
        void onEmoticonBag(String emoticonBagName);
    }

    public void setOnEmoticonMoreClickListener(
            OnEmoticonMoreClickListener mOnEmoticonMoreClickListener) {
        this.mOnEmoticonMoreClickListener = mOnEmoticonMoreClickListener;
    }

    private OnEmoticonMoreOpenListener mOnEmoticonMoreOpenListener;
    public OnChatRpClickListener mOnChatRpClickListener;

    public void setOnEmoticonMoreOpenListener(
            OnEmoticonMoreOpenListener mOnEmoticonMoreOpenListener) {
        this.mOnEmoticonMoreOpenListener = mOnEmoticonMoreOpenListener;
    }

    public void setOnEmoticonReplaceListener(
            OnEmoticonReplaceListener mOnEmoticonReplaceListener) {
        this.mOnEmoticonReplaceListener = mOnEmoticonReplaceListener;
    }

    public void setOnReferToListener(OnReferToListener mOnReferToListener) {
        this.mOnReferToListener = mOnReferToListener;
    }

    /**
     * Emptying the field fires afterTextChanged, which hides the send button in normal and reply
     * modes.
     */
    public void clearEmoticonEditText() {
        emoticonEditText.setText("");
    }

    /**
     * Does the same as clearEmoticonEditText.
     */
    public void resetEditText() {
        clearEmoticonEditText();
    }

    public void clearEmoticonEditFocus() {
        emoticonEditText.clearFocus();
    }


    /***
     * 重新绑定EmoticonEditText组件
     *
     * @param emoticonEditText      聊天编辑框
     * @param emoticonEditTextTips  聊天编辑框tips
     * @param maxTextCount          最大输入文字个数
     */
    public void bindEmoticonEditText(EmoticonEditText emoticonEditText,
                                     TextView emoticonEditTextTips, int maxTextCount) {
        // Swaps in an external edit text. The built-in edit row is made invisible and the send
        // button hidden. A null edit text, or the one already bound, keeps the current field.
        if (this.emoticonEditText != emoticonEditText && emoticonEditText != null) {
            layoutEdit.setVisibility(View.INVISIBLE);
            emoticonSendButton.setVisibility(View.GONE);
            this.emoticonEditText = emoticonEditText;
        }
        // The old tips view is hidden and replaced only when one is already set.
        if (this.emoticonEditTextTip != null) {
            this.emoticonEditTextTip.setVisibility(View.GONE);
            this.emoticonEditTextTip = emoticonEditTextTips;
        }
        // The limit and tips are applied to whichever edit text is now bound.
        this.maxTextCount = maxTextCount;
        this.emoticonEditText.setEditTextTips(this.emoticonEditTextTip);
        this.emoticonEditText.setMaxTextCount(this.maxTextCount);
    }

    /**
     * A delete removes one character before the caret. For example, a caret at 5 deletes the range
     * 4 to 5. The index > 0 check makes a caret at the start do nothing. Otherwise the emoticon
     * pattern is inserted through the edit text's emoticon watcher.
     */
    @Override
    public void onPicked(EmoticonUtil.ImageInfo imageInfo, boolean needDelete) {
        if (needDelete) {
            int index = emoticonEditText.getSelectionStart();
            if (index > 0) {
                emoticonEditText.getText().delete(index - 1, index);
            }
        } else {
            emoticonEditText.getEmoticonTextWatcher().insert(
                    imageInfo.pattern, imageInfo.imageType);
        }
    }

    public void putRefer(String symbol, String userName, String userId) {
        this.inputString.append(symbol + userName);
        NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan(userId, R.color.color_007ee5, mContext);
        this.inputString.setSpan(mNoUnderlineSpan, this.inputString.length() - userName.length() - 1, this.inputString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.emoticonEditText.setText(this.inputString);
    }

    /**
     * The send button passes inputString to onSend. The quote-image key sends non-empty text, or,
     * once a replacement image has been chosen, calls onReplace and ignores the text. Nothing
     * happens while no send listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v == emoticonSendButton) {
            if (this.listener != null) {
                this.listener.onSend(v, inputString);
            }

        } else if (v == emoticon_toggle_ed) {
            if (this.listener != null) {
                if (TextUtils.isEmpty(replacePath)) {
                    if (emoticonEditText != null && !TextUtils.isEmpty(emoticonEditText.getText())) {
                        this.listener.onSend(v, inputString);
                    }
                } else {
                    this.listener.onReplace(v, replacePath, isHigh);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * On finger up in the field, closes whichever of the emoticon picker, more panel and voice
     * mode is open, and resets their icons and flags.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == emoticonEditText && event.getAction() == MotionEvent.ACTION_UP) {
            if (emoticonToggleButton.isShown()) {
                emoticonToggleButton_isChecked = false;
                emoticonToggleButton
                        .setImageResource(R.drawable.iv_emoticon_bq);
                emoticonPicker.hide();
                changedPlaneVoiceViewMargin();
            }
        }
        if (v == emoticonEditText && event.getAction() == MotionEvent.ACTION_UP) {
            if (mEmoticonMoreView.isShow()) {
                mEmoticonMoreView.hide();
                iv_emoticon_more.setImageResource(R.drawable.iv_jia);
                changedPlaneVoiceViewMargin();
            }
        }
        if (v == emoticonEditText && event.getAction() == MotionEvent.ACTION_UP) {
            if (emotion_voice_view.getVisibility() == VISIBLE) {//如果软键盘已经弹出，应该隐藏语音模块
                emotion_voice_view.setVisibility(View.GONE);
                emoticon_toggle_jy.setImageResource(R.drawable.iv_yuyin);
                emoticon_toggle_jy_isChecked = false;
            }
        }
        // Returning false lets the edit text handle the touch too, so the caret still moves and
        // the keyboard can open.
        return false;
    }

    /**
     * After each layout pass, if lazy showing is on and a show is pending, the picker is shown on
     * the next turn of the message loop rather than inside layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (lazyShowEnable) {
            if (needShow) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first, so the delayed runnable or a later layout does not show
                        // the picker a second time.
                        needShow = false;
                        emoticonPicker.show();
                        changedPlaneVoiceViewMargin();
                    }
                });
            }
        }
    }

    /**
     * Marks a pending show and schedules checkShowRunnable after checkShowDelay milliseconds (500)
     * as a fallback that acts even when lazy showing is off.
     */
    private void postEmoticonPickShow() {
        needShow = true;
        checkShowDelay();
    }

    private void checkShowDelay() {
        handler.postDelayed(checkShowRunnable, checkShowDelay);
    }

    /**
     * A delayed fallback for a pending picker show. It does nothing if onLayout has already
     * consumed needShow.
     */
    private Runnable checkShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (needShow) {
                needShow = false;
                emoticonPicker.show();
                changedPlaneVoiceViewMargin();
            }
        }
    };

    public boolean isPickerShown() {
        return emoticonPicker.isPickerShown();
    }

    public void setVoiceViewRecordListener(VoiceSendingView.VoiceViewRecordListener mVoiceViewRecordListener) {
        emotion_voice_view.setVoiceViewRecordListener(mVoiceViewRecordListener);
    }

    public void setTimeStr(String timeStr) {
        emotion_voice_view.setTimeStr(timeStr);
    }

    public void stopRecordView() {
        emotion_voice_view.stopRecordView();
    }

    /**
     * The bag listener is held by the picker, not by this view.
     */
    public void setOnEmoticonBagListener(OnEmoticonBagListener listener) {
        emoticonPicker.setOnEmoticonBagListener(listener);
    }

    /**
     * Adds one watcher that drives the mention prompt, keeps inputString and length current, and
     * swaps the send and voice buttons.
     */
    private void setTextChangedListener() {

        // 监听输入框的数字变化，动态调整发送按钮的可用性
        emoticonEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.d("onTextChanged", "s=" + s.toString() + "  ,start=" + start
                        + " ,before=" + before + " ,count=" + count);
                // Only an insertion that leaves the text ending in "@" triggers the mention
                // prompt. For example, typing "@" after "hi " calls onReferToListener. Deleting
                // "x" from "hi @x" does not, because count is 0.
                if (count <= 0 || s.toString().length() == 0|| !s.toString().endsWith("@")) {
                    return;
                }
                // 这里监听，如果最后是@就显示对话框
                if (mOnReferToListener != null) {
                    mOnReferToListener.onReferToListener();
                    Log.d("onTextChanged", "mOnReferToListener.onReferToListener()");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.d("beforeTextChanged", "s=" + s.toString() + "  ,start="
                        + start + " ,after=" + after + " ,count=" + count);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // inputString becomes the field's own editable, so later setSpan calls on it
                // change the field directly until the next setText swaps in a new editable.
                inputString = (SpannableStringBuilder) s;
                length = s.length();
                // The host is notified after every change that leaves the field non-empty.
                if (length > 0 && mOnReferToListener != null) {
                    mOnReferToListener.ontextChanged();
                }
                // In quote mode the quote-image key stands in for send, and in forward mode send
                // stays shown. Only normal and reply modes swap send and voice here.
                if (msgType == 0 || msgType == 2) {// 如果引用信息中或转发信息中，不处理
                    if (length > 0) {
                        // The swap runs only while send is GONE, so it does not repeat on every
                        // keystroke. Forward mode sets send to VISIBLE, not GONE, so it is never
                        // affected.
                        if (emoticonSendButton.getVisibility() == GONE) {
                            changePlaneViceViewVisibility(View.INVISIBLE);
                            emoticon_toggle_jy.setVisibility(View.INVISIBLE);
                            emoticonSendButton.setVisibility(View.VISIBLE);
                            emoticonSendButton.setEnabled(true);
                        }
                    } else {
                        // An empty field shows voice entry again and disables send.
                        emoticonSendButton.setVisibility(View.GONE);
                        changePlaneViceViewVisibility(View.VISIBLE);
                        emoticon_toggle_jy.setVisibility(View.VISIBLE);
                        emoticonSendButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * The spanned text that gets sent. It is usually the field's own editable, set by
     * afterTextChanged. putRefer, setEmoticonEditText and the selection menu also edit it and copy
     * it back with setText.
     */
    private SpannableStringBuilder inputString;

    /**
     * A custom selection menu. It keeps only cut, copy, select all and paste from the system
     * items, adds formatting items from selection_action_menu, and applies each choice to
     * inputString before writing it back to the field.
     */
    ActionMode.Callback mCallback = new ActionMode.Callback() {

        // 创建ActionMode后，弹出内容操作菜单时的回调方法
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Walks backwards, so removing an item does not shift the indices still to be visited.
            for (int i = menu.size() - 1; i >= 0; i--) {
                int itemId = menu.getItem(i).getItemId();
                if (itemId != android.R.id.cut && itemId != android.R.id.copy
                        && itemId != android.R.id.selectAll && itemId != android.R.id.paste) {
                    menu.removeItem(itemId);
                }
            }
            // Titles are set by menu position. After inflation, positions 0, 1, 3 and 4 must hold
            // bold, italic, strikethrough and underline. Reordering the resource or the kept
            // system items would put styled titles on the wrong entries.
            mode.getMenuInflater().inflate(R.menu.selection_action_menu, menu);
            SpannableString item_bold = new SpannableString(mContext.getResources().getString(R.string.menu_bold));
            // Each title is drawn over its full length in the style it applies.
            item_bold.setSpan(new StyleSpan(Typeface.BOLD), 0, item_bold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getItem(0).setTitle(item_bold);
            SpannableString item_italic = new SpannableString(mContext.getResources().getString(R.string.menu_italic));
            item_italic.setSpan(new StyleSpan(Typeface.ITALIC), 0, item_italic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getItem(1).setTitle(item_italic);
            SpannableString item_del_line = new SpannableString(mContext.getResources().getString(R.string.menu_del_line));
            item_del_line.setSpan(new StrikethroughSpan(), 0, item_del_line.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getItem(3).setTitle(item_del_line);
            SpannableString item_under_line = new SpannableString(mContext.getResources().getString(R.string.menu_under_line));
            item_under_line.setSpan(new UnderlineSpan(), 0, item_under_line.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getItem(4).setTitle(item_under_line);
            return true;
        }

        // 准备ActionMode后，弹出内容操作菜单时的回调方法
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed in this step.
            return false;
        }

        // 当内容操作菜单项被点击时的回调方法
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The selection is read once. The link dialog uses these saved values when it is later
            // confirmed.
            final int selStart = emoticonEditText.getSelectionStart();
            final int selEnd = emoticonEditText.getSelectionEnd();
            int itemId = item.getItemId();
            if (itemId == R.id.menu_bold) {
                // 加粗
                StyleSpan bold = new StyleSpan(Typeface.BOLD);
                // EXCLUSIVE_EXCLUSIVE keeps the style from growing when text is typed at either
                // edge. setText then copies the builder into the field, and the watcher refreshes
                // inputString.
                inputString.setSpan(bold, selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emoticonEditText.setText(inputString);
            } else if (itemId == R.id.menu_italic) {
                // 斜体
                StyleSpan italic = new StyleSpan(Typeface.ITALIC);
                inputString.setSpan(italic, selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emoticonEditText.setText(inputString);
            } else if (itemId == R.id.menu_link) {
                // A link needs a URL from the dialog. Its span is added only when the dialog
                // confirms, at the saved selection. The picker and more panel are closed as soon
                // as the dialog opens.
                final UrlConfirmDialog urlDialog = UrlConfirmDialog.newInstance(mContext);
                urlDialog.setUrlListener(new UrlConfirmDialog.OnConirmUrlListener() {
                    @Override
                    public void onConfirmUrl(String url) {
                        URLSpan mUrlSpan = new URLSpan(url);
                        // Unlike the other styles, this span is inclusive at the start.
                        inputString.setSpan(mUrlSpan, selStart, selEnd,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        emoticonEditText.setText(inputString);
                    }
                });
                urlDialog.showDialog();

                emoticonToggleButton_isChecked = false;
                emoticonToggleButton
                        .setImageResource(R.drawable.iv_emoticon_bq);
                emoticonPicker.hide();
                mEmoticonMoreView.hide();
                iv_emoticon_more.setImageResource(R.drawable.iv_jia);
                changedPlaneVoiceViewMargin();
            } else if (itemId == R.id.menu_del_line) {
                // 删除线
                StrikethroughSpan del_line = new StrikethroughSpan();
                inputString.setSpan(del_line, selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emoticonEditText.setText(inputString);
            } else if (itemId == R.id.menu_under_line) {
                // 下划线
                UnderlineSpan under_line = new UnderlineSpan();
                inputString.setSpan(under_line, selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emoticonEditText.setText(inputString);
            } else if (itemId == R.id.menu_regular) {
                // 正常,取消所有样式
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
                // Removes formatting from the selection by rebuilding the text. Plain characters
                // are copied, then each known span is added again, trimmed to the parts outside
                // the selection. Mention spans are always copied whole, so mentions survive.
                // Colour spans and other types are dropped everywhere.
                mSpannableStringBuilder.append(inputString.toString());
                Object[] os = inputString.getSpans(0, inputString.length(),Object.class);
                for (Object o : os) {
                    int spanStart = inputString.getSpanStart(o);
                    int spanEnd = inputString.getSpanEnd(o);
                    Object o1 = null;
                    // Two copies exist because a span covering the whole selection is split into a
                    // left part and a right part, and one span object can be attached only once.
                    Object o2 = null;
                    if (o instanceof NoUnderlineSpan) {
                        mSpannableStringBuilder.setSpan(new NoUnderlineSpan(((NoUnderlineSpan) o).getURL(),
                                R.color.color_007ee5,mContext), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        continue;
                    }else if (o instanceof StyleSpan) {
                        o1 = new StyleSpan(((StyleSpan) o).getStyle());
                        o2 = new StyleSpan(((StyleSpan) o).getStyle());
                    } else if (o instanceof URLSpan) {
                        o1 = new URLSpan(((URLSpan) o).getURL());
                        o2 = new URLSpan(((URLSpan) o).getURL());
                    } else if (o instanceof StrikethroughSpan) {
                        o1 = new StrikethroughSpan();
                        o2 = new StrikethroughSpan();
                    } else if (o instanceof UnderlineSpan) {
                        o1 = new UnderlineSpan();
                        o2 = new UnderlineSpan();
                    } else {
                        continue;
                    }
                    // Spans lying entirely outside the selection are kept unchanged. For example,
                    // with a selection of 5 to 10, a span of 0 to 4 stays 0 to 4.
                    if (spanStart > selEnd || spanEnd < selStart) {
                        mSpannableStringBuilder.setSpan(o1, spanStart, spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Partial overlaps keep only the outside part. With a selection of 5 to
                        // 10: span 2 to 7 becomes 2 to 5, span 7 to 12 becomes 10 to 12, and span
                        // 2 to 12 becomes 2 to 5 and 10 to 12.
                        if (spanStart < selStart && spanEnd > selStart && spanEnd < selEnd) {
                            mSpannableStringBuilder.setSpan(o1,
                                    spanStart, selStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (spanStart > selStart && spanStart < selEnd&& spanEnd > selEnd) {
                            mSpannableStringBuilder.setSpan(o1, selEnd,
                                    spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (spanStart < selStart && spanEnd > selEnd) {
                            mSpannableStringBuilder.setSpan(o1,
                                    spanStart, selStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mSpannableStringBuilder.setSpan(o2, selEnd,
                                    spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (spanStart < selStart && spanEnd == selEnd) {
                            // A span ending exactly at the selection end keeps only its part
                            // before the selection.
                            mSpannableStringBuilder.setSpan(o1,
                                    spanStart, selStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (spanStart == selStart && spanEnd > selEnd) {
                            // A span starting exactly at the selection start keeps only its part
                            // after the selection.
                            mSpannableStringBuilder.setSpan(o1, selEnd,
                                    spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (spanStart == selEnd|| spanEnd == selStart) {
                            // A span that only touches a selection edge, such as 0 to 5 with a
                            // selection of 5 to 10, is kept whole. Spans inside the selection, or
                            // matching it exactly, match no branch and are dropped.
                            mSpannableStringBuilder.setSpan(o1,
                                    spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // The rebuilt text replaces the field, and the watcher then makes it the new
                // inputString.
                emoticonEditText.setText(mSpannableStringBuilder);
            } else if (itemId == android.R.id.copy) {
                // 复制选区
                ClipboardManager cm = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText(mContext
                                .getString(R.string.copy_finish),
                        inputString.subSequence(selStart, selEnd)));
                // Copy takes the selected slice of inputString, labelled with the copy_finish
                // string. It is the only item here that ends the action mode explicitly.
                mode.finish();
            } else if (itemId == android.R.id.cut) {
                // 剪切选区
                ClipboardManager cm = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText(mContext
                                .getString(R.string.copy_finish),
                        inputString.subSequence(selStart, selEnd)));
                // Cut copies the same slice, removes it from inputString and writes the shortened
                // text back into the field.
                inputString.replace(selStart, selEnd, "");
                emoticonEditText.setText(inputString);
            } else if (itemId == android.R.id.selectAll) {
                // 全选
                emoticonEditText.setSelectAllOnFocus(true);
                // setSelectAllOnFocus also makes later focus gains select the whole text.
                emoticonEditText.selectAll();
            } else if (itemId == android.R.id.paste) {
                // 粘贴
                ClipboardManager cm = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // 返回数据
                ClipData data = cm.getPrimaryClip();
                // Paste rebuilds the first clip item's text as a new builder. Only URL, style,
                // strikethrough, underline and colour spans are added back, at their original
                // positions. The local inputString shadows the field of the same name, which is
                // reached as EmoticonInputView.this.inputString.
                if (data != null) {
                    if (data.getItemCount() > 0) {
                        CharSequence text = data.getItemAt(0).coerceToText(
                                mContext);
                        SpannableStringBuilder sp = new SpannableStringBuilder(
                                text);
                        SpannableStringBuilder inputString = new SpannableStringBuilder(
                                text.toString());
                        Object[] os = sp.getSpans(0, text.length(),
                                Object.class);
                        for (Object o : os) {
                            if (o instanceof URLSpan) {
                                URLSpan mUrlSpan = (URLSpan) o;
                                String url = mUrlSpan.getURL();
                                // A URL that is not a web link and starts with one of the two
                                // prefixes tested here becomes a mention-style NoUnderlineSpan.
                                // Every other URL stays an ordinary link.
                                boolean isWebLink = Constants.LINK_PATTERN.matcher(url).matches();
                                int spanStart = sp.getSpanStart(mUrlSpan);
                                int spanEnd = sp.getSpanEnd(mUrlSpan);
                                if(!isWebLink && (url.startsWith("cod")
                                        || url.startsWith("ALL"))){
                                    inputString.setSpan(new NoUnderlineSpan(mUrlSpan.getURL(),R.color.color_007ee5,
                                            mContext), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }else {
                                    inputString.setSpan(new URLSpan(mUrlSpan.getURL()), spanStart,spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } else if (o instanceof StyleSpan) {
                                StyleSpan mStyleSpan = (StyleSpan) o;
                                int spanStart = sp.getSpanStart(mStyleSpan);
                                int spanEnd = sp.getSpanEnd(mStyleSpan);
                                // Style, strikethrough, underline and colour span objects are
                                // reused from the clip text, not recreated.
                                inputString.setSpan(mStyleSpan, spanStart,spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (o instanceof StrikethroughSpan) {
                                StrikethroughSpan mStrikethroughSpan = (StrikethroughSpan) o;
                                int spanStart = sp.getSpanStart(mStrikethroughSpan);
                                int spanEnd = sp.getSpanEnd(mStrikethroughSpan);
                                inputString.setSpan(mStrikethroughSpan, spanStart,spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (o instanceof UnderlineSpan) {
                                UnderlineSpan mUnderlineSpan = (UnderlineSpan) o;
                                int spanStart = sp.getSpanStart(mUnderlineSpan);
                                int spanEnd = sp.getSpanEnd(mUnderlineSpan);
                                inputString.setSpan(mUnderlineSpan, spanStart,spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if(o instanceof ForegroundColorSpan){
                                ForegroundColorSpan mForegroundColorSpan = (ForegroundColorSpan) o;
                                int spanStart = sp.getSpanStart(mForegroundColorSpan);
                                int spanEnd = sp.getSpanEnd(mForegroundColorSpan);
                                inputString.setSpan(mForegroundColorSpan, spanStart,spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // The selection is replaced by the pasted text. A selection of length 0
                        // just inserts it at the caret.
                        EmoticonInputView.this.inputString.replace(selStart, selEnd, inputString);
                        emoticonEditText.setText(EmoticonInputView.this.inputString);
                    }
                }
            }
            return true;
        }

        // 当ActionMode被销毁时的回调方法
        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    public Headers getHeaders() {
        return mHeaders;
    }

    /**
     * These headers are used for remote thumbnails in the quote, reply and forward banners, but
     * not by replaceEdMedia.
     */
    public void setHeaders(Headers mHeaders) {
        this.mHeaders = mHeaders;
    }

    public void setPlaneVoiceViewListener(PlaneVoiceViewListener planeVoiceViewListener) {
        this.planeVoiceViewListener = planeVoiceViewListener;
    }

    /**
     * Does nothing when no host listener is set, so the visibility of voice entry depends entirely
     * on the host.
     */
    private void changePlaneViceViewVisibility(int visibility) {
        if (planeVoiceViewListener != null) {
            planeVoiceViewListener.changeViewVisibility(visibility);
        }
    }

    public interface PlaneVoiceViewListener {
        void changeViewVisibility(int visibility);
    }

    private VoiceTagMarginChangeListener voiceTagMarginChangeListener;

    public void setVoiceTagMarginChangeListener(VoiceTagMarginChangeListener voiceTagMarginChangeListener) {
        this.voiceTagMarginChangeListener = voiceTagMarginChangeListener;
    }

    /**
     * Tells the host whether a panel is open below the field. The value is true when the more
     * panel or the emoticon picker is shown.
     */
    private void changedPlaneVoiceViewMargin() {
        if (voiceTagMarginChangeListener != null) {
            voiceTagMarginChangeListener.changeMargin(isChangeVoiceTagMargin());
        }
    }

    private boolean isChangeVoiceTagMargin() {
        return mEmoticonMoreView.isShow() || emoticonPicker.isPickerShown();
    }

    public interface VoiceTagMarginChangeListener {
        void changeMargin(boolean isChangeMargin);
    }

    public void setmOnChatRpClickListener(
            OnChatRpClickListener mOnChatRpClickListener) {
        this.mOnChatRpClickListener = mOnChatRpClickListener;
    }

}
