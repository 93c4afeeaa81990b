/*
 * Shows message text with a trailing end label (edited marker, signature, end string) and an
 * optional state image, padding the text with invisible characters so the label sits at the right
 * of the last line or on a new line of its own. setWidth must give a positive width before
 * setContent, because doSetContent builds nothing while mWidth is 0. The end, edit, sign, state
 * and entity setters only take effect at the next setContent or setState, both of which rebuild
 * through setRealContent. setRealContent measures the content in a DynamicLayout, appends padding,
 * end label and image span, then adds click and style spans either from the Entity list or, when
 * that is empty, from formatData's scan for mentions, links and phone numbers.
 * LocalLinkMovementMethod, installed by setContent, maps touches to those spans, keeps the touched
 * link text in the view tag and fires a span's onClick on a short press; the spans report to the
 * OnLinkClickListener.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.model.Entity;
import mvc.volley.com.volleymvclib.com.common.model.FormatData;
import mvc.volley.com.volleymvclib.com.common.model.FormatData.PositionData;
import mvc.volley.com.volleymvclib.com.common.model.LinkType;
import mvc.volley.com.volleymvclib.com.common.model.UUIDUtils;
import mvc.volley.com.volleymvclib.com.common.utils.AppUIUtils;
import mvc.volley.com.volleymvclib.com.common.utils.Constants;
import mvc.volley.com.volleymvclib.com.common.view.widget.NoUnderlineSpan;

/**
 * EmoticonTextView是支持根据TextView宽度，自动的进行字符换行的TextView.
 */
public class EmoticonTextView extends AppCompatTextView {
    boolean dontConsumeNonUrlClicks = true;
    boolean linkHit = false;
    public static final String Space = " ";
    /**
     * Matches a bracketed label followed by a parenthesized target, such as [name](target).
     */
    public static final String self_regex = "\\[([^\\[]*)\\]\\(([^\\(]*)\\)";
    /**
     * Eleven digits starting with 1 and then 3 to 9, so "13812345678" matches and "12812345678"
     * does not.
     */
    public static final String mobile_regex = "1[3-9][0-9]{9}";
    /**
     * Values accepted by setState (see EmoticonTextViewState); each one picks the state image
     * drawn after the end label.
     */
    public static final int MSG_STATE_FAIL = 0;
    public static final int MSG_STATE_SENDING = 1;
    public static final int MSG_STATE_UNREAD = 2;
    public static final int MSG_STATE_READED = 3;
    /**
     * 文本标记需要显示的文本颜色
     */
    private int mMentionTextColor;
    /**
     * 文本中是需要显示的链接
     */
    private int mLinkTextColor;
    /**
     * 文本中是需要显示的电话号码
     */
    private int mMobileTextColor;
    /**
     * 文本展开方式，默认是扩展状态结束显示
     */
    private boolean isAllEnd = false;
    /**
     * Movement method that resolves a touch to the span under it, records the span's text in the
     * view tag and fires onClick only when the press is released quickly.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod sInstance;
        /**
         * A link press released within 500 ms of its ACTION_DOWN fires onClick; a longer press
         * only leaves the link text in the view tag.
         */
        private static final long CLICK_DELAY = 500L;
        /**
         * Time of the last ACTION_DOWN on a link. Because the instance is shared, every view using
         * it reads and writes this one value.
         */
        private long lastClickTime;

        /**
         * Created lazily on first use and then shared by every view that calls setContent.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new LocalLinkMovementMethod();

            return sInstance;
        }

        /**
         * Handles only ACTION_DOWN and ACTION_UP itself; moves and other actions go straight to
         * Touch, which scrolls the text.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Moves the touch point from view coordinates into layout coordinates: padding is
                // removed and scroll added, so a tap at x=50 with 10 px left padding and 30 px
                // scroll becomes layout x=70.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns every clickable span covering the touched offset;
                // the hypers lookup below is only logged.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                Log.e("Emoticon", "links length = " + links.length);
                NoUnderlineSpan[] hypers = buffer.getSpans(off, off, NoUnderlineSpan.class);
                Log.e("Emoticon", "hypers length = " + hypers.length);
                if (links.length != 0) {
                    // When spans overlap, the last one returned is the one clicked.
                    ClickableSpan link = links[links.length - 1];
                    CharSequence linkText = null;
                    // A NoUnderlineSpan supplies its URL as the link text; any other span supplies
                    // the characters it covers.
                    if (link instanceof NoUnderlineSpan) {
                        linkText = ((NoUnderlineSpan) link).getURL();
                        Log.e("Emoticon", "hypers = NoUnderlineSpan");
                    } else {
                        linkText = buffer.subSequence(buffer.getSpanStart(link), buffer.getSpanEnd(link));
                    }
                    if (action == MotionEvent.ACTION_UP) {
                        // A short press clicks the span; either way the tag is refreshed so the
                        // view's own click or long-click handlers can read which link was hit.
                        if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {
                            link.onClick(widget);
                            widget.setTag(linkText);
                        } else {
                            widget.setTag(linkText);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        widget.setTag(linkText);
                        // Selects the link's range to mark it as pressed; setRealContent sets the
                        // highlight color to 0, so this selection is not drawn.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link),
                                buffer.getSpanEnd(link));
                        lastClickTime = System.currentTimeMillis();
                    }
                    return true;
                } else {
                    // Touching outside every link clears the tag and selection and returns false,
                    // so the view's own click handling still runs.
                    widget.setTag(null);
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * super.onTouchEvent passes the event to the movement method installed by setContent, so link
     * handling runs before the selectable flag is cleared on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        linkHit = false;
        boolean res = super.onTouchEvent(event);

        if (action == MotionEvent.ACTION_UP) {
            setTextIsSelectable(false);
        }
        return res;
    }

    /**
     * Style and link ranges given by the caller; when non-empty, setRealContent uses them instead
     * of scanning the text. Offsets index into the built string, which holds the content first.
     */
    private List<Entity> mEntities;

    /**
     * Image span for the state icon that keeps the drawable as given, so the bounds set in
     * initView or setState decide its size.
     */
    class SelfImageSpan extends ImageSpan {
        private Drawable drawable;

        public SelfImageSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
            this.drawable = b;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                float x, int top, int y, int bottom, Paint paint) {
            // Places the drawable's top at the middle of the font's ascent-to-descent band, raised
            // by sp2px(110 / text size): with a 55 px text size the raise is sp2px of 2 sp, and
            // smaller text raises it further.
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int transY = ((y + fm.descent + y + fm.ascent) / 2)
                    - AppUIUtils.sp2px(mContext, 110f / getTextSize());
            canvas.save();
            canvas.translate(x, transY); // 计算y方向的位移
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Builds the label appended after the content, always starting with a space: edited "edited",
     * sign "sig" and end "12:00" give " edited sig, 12:00", while empty edited and sign strings
     * give " 12:00". A trailing space separates the label from the state image.
     */
    private String getExpandEndContent() {
        String end;
        if (TextUtils.isEmpty(mEditedStr) && TextUtils.isEmpty(mSignMsg)) {
            end = String.format(Locale.getDefault(), " %s", mEndStr);
        } else {
            if (TextUtils.isEmpty(mEditedStr)) {
                end = String.format(Locale.getDefault(), " %s, %s", mSignMsg, mEndStr);
            } else if (TextUtils.isEmpty(mSignMsg)) {
                end = String.format(Locale.getDefault(), " %s %s", mEditedStr, mEndStr);
            } else {
                end = String.format(Locale.getDefault(), " %s %s, %s", mEditedStr, mSignMsg, mEndStr);
            }
        }
        if (showState) {
            end = end + " ";
        }
        return end;
    }

    /**
     * Measures the end label at 15 sp although the span in setRealContent draws it at 11 sp, so
     * the room reserved for the label is wider than the drawn label.
     */
    private Paint mEndPaint = new Paint();
    private String mEndStr = "";
    private String mEditedStr = "";//已编辑
    private String mSignMsg = "";//设置特殊签名
    private int mEndTextColor;
    private boolean showState;
    private Drawable mStateDrawable = null;
    /**
     * Placeholder characters that the state image span covers, so the image takes a place in the
     * text.
     */
    private String imgStr = "img";// img空字符串以占用空位
    /**
     * Width reserved for the state image when the end padding is computed; initView sets 20.5 dp
     * and setState sets 17.5 dp.
     */
    private int imgWidth = 60;
    private OnLinkClickListener linkClickListener;
    private boolean mNeedMention = true;
    private boolean mNeedLink = true;
    private boolean mNeedMobile = true;

    private List<String> referList;

    private Context mContext;
    private DynamicLayout mDynamicLayout;
    private TextPaint mPaint;
    private CharSequence mContent;
    /**
     * Layout width used to wrap and pad the text; only setWidth sets it, and while it is 0
     * setContent shows nothing.
     */
    private int mWidth;
    private int emoticonHeight;
    private int emoticonWidth;
    private final String TAG = "EmoticonTextView";

    public EmoticonTextView(Context context) {
        this(context, null);
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @SuppressLint("ResourceType")
    public EmoticonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * Reads colors and the state image from the Emoticon attributes, with defaults of dark blue
     * for links and grey for the end label.
     */
    @SuppressWarnings("ResourceType")
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        if (attrs == null) {
            emoticonWidth = -1;
            emoticonHeight = -1;
            // Without attributes, mEndTextColor keeps its default of 0, which is transparent,
            // until setEndTextColor or setmEndTextColor sets it.
            mMentionTextColor = Color.parseColor("#1D49A7");
            mLinkTextColor = Color.parseColor("#1D49A7");
            mMobileTextColor = Color.parseColor("#1D49A7");
            mStateDrawable = getResources().getDrawable(R.drawable.iv_chat_unread);
        } else {
            TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.Emoticon, defStyle, 0);
            emoticonWidth = attribute.getInt(R.styleable.Emoticon_emoticonWidth, -1);
            emoticonHeight = attribute.getInt(R.styleable.Emoticon_emoticonHeight, -1);
            mEndTextColor = attribute.getColor(R.styleable.Emoticon_end_text_color, Color.parseColor("#979797"));
            mMentionTextColor = attribute.getColor(R.styleable.Emoticon_mention_color, Color.parseColor("#1D49A7"));
            mLinkTextColor = attribute.getColor(R.styleable.Emoticon_link_color, Color.parseColor("#1D49A7"));
            // Phone numbers read the link color attribute, so they always share the link color
            // when attributes are given.
            mMobileTextColor = attribute.getColor(R.styleable.Emoticon_link_color, Color.parseColor("#1D49A7"));

            int drawableId = attribute.getResourceId(R.styleable.Emoticon_state_res, R.drawable.iv_chat_unread);
            mStateDrawable = getResources().getDrawable(drawableId);

            attribute.recycle();
        }
        // The state image gets the size setState gives the unread image, so its span can measure
        // and draw before any setState.
        mStateDrawable.setBounds(0, 0, AppUIUtils.dip2px(mContext, 17f), AppUIUtils.dip2px(mContext, 9.61f));
        // 获取TextView的画笔对象
        mPaint = getPaint();
        // 设置为填充加描边模式
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Must be set before the first setRealContent, since the end padding subtracts this width
        // whenever showState is on.
        imgWidth = AppUIUtils.dip2px(mContext, 20.5f);
        mEndPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mEndPaint.setTextSize(AppUIUtils.sp2px(mContext, 15));
    }

    /**
     * The stored content is kept so setState can rebuild the text later with a new state image.
     */
    public void setContent(String content) {
        this.mContent = content;
        doSetContent();
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }

    /**
     * Both guards leave the current text unchanged: null content logs and returns, and a width of
     * 0 skips the build.
     */
    private void doSetContent() {
        if (mContent == null) {
            Log.e(TAG, "deSetContent mContent is Null");
            return;
        }
        if (mWidth > 0) {
            Log.e(TAG, "deSetContent mContent is :" + mContent);
            setRealContent(mContent.toString());
        } else {
            Log.e(TAG, "deSetContent mWidth is 0;mWidth=" + mWidth);
        }
    }

    /**
     * Rebuilds the whole displayed text. The getLayoutParams result must not be null, and the
     * branch for a multi-line text that does not use isAllEnd casts it to
     * LinearLayout.LayoutParams, so the view must sit in a LinearLayout.
     */
    private void setRealContent(CharSequence content) {
        SpannableStringBuilder mStringBuilder = new SpannableStringBuilder();
        // 声明DynamicLayout对象
        mDynamicLayout = new DynamicLayout(content, mPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        mStringBuilder.append(content);
        String mEndCotent = getExpandEndContent();
        // 获得最后一行的行数
        int lineCount = mDynamicLayout.getLineCount() - 1;
        // 获得最后一行出去换行符的宽度
        float lastLineWidth = mDynamicLayout.getLineWidth(lineCount);
        // 获得总的字符长度
        int contentLength = mStringBuilder.length();
        // 小写L之宽度
        float lWidth = mPaint.measureText("l");
        // 一空格大小
        float oneSpaceCount = mPaint.measureText(" ");
        // 一个中文字符长度
        float oneChineseCount = mPaint.measureText("一");
        // 结束文字及状态图宽度
        float endMsgStateWidth = mEndPaint.measureText(mEndCotent) + (this.showState ? imgWidth : 0);
        // 控件宽度-最后一行宽度-结束文字及状态图宽度
        float subtraction = mWidth - lastLineWidth - endMsgStateWidth;

        ViewGroup.LayoutParams mParams = getLayoutParams();
        // isAllEnd gives the view the full width and right-aligns the label; otherwise the view
        // wraps its content and may shrink to its widest line.
        if (isAllEnd) {
            mParams.width = mWidth;
        } else {
            mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (subtraction > 0) {
            if (isAllEnd) {
                if (subtraction > 0) {
                    // Fills the gap with spaces: 250 px of room and 10 px spaces append 25 spaces,
                    // pushing the label to the right edge.
                    for (int i = 0; i < (int) (subtraction / oneSpaceCount); i++) {
                        mStringBuilder.append(Space);
                    }
                }
            } else {
                // A single-line text (lineCount 0) gets no padding, so the label follows the text
                // directly and the view wraps both.
                if (lineCount > 0) {
                    float onlineMaxWidth = 0f;
                    for (int i = 0; i < lineCount; i++) {
                        if (mDynamicLayout.getLineWidth(i) > onlineMaxWidth) {
                            onlineMaxWidth = mDynamicLayout.getLineWidth(i);
                        }
                    }
                    // When an earlier line is wider than the last, the label is aligned to that
                    // line instead of to mWidth, as long as the widest line leaves room for one
                    // Chinese character.
                    if ((onlineMaxWidth > lastLineWidth)) {
                        // 最宽行之后还能放下一个中文字符时才调整宽度
                        if (mWidth - onlineMaxWidth > oneChineseCount) {
                            // Room between the last line's end and the widest line's edge; if
                            // positive the view shrinks to the widest line and spaces fill the
                            // gap, otherwise the view is sized to last line plus label and no
                            // spaces are added.
                            subtraction = onlineMaxWidth - lastLineWidth - endMsgStateWidth;
                            if (subtraction > 0) {
                                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                                mLayoutParams.width = (int) (onlineMaxWidth) + getPaddingLeft() + getPaddingRight();
                            } else {
                                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                                mLayoutParams.width = (int) (lastLineWidth + endMsgStateWidth + getPaddingLeft()
                                        + getPaddingRight());
                            }
                        }
                    } else {
                        // The last line is the widest, so the view is sized to last line plus
                        // label (mWidth minus subtraction) and no spaces are needed.
                        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
                        mLayoutParams.width = (int) ((mWidth - subtraction)) + this.getPaddingLeft() + this.getPaddingRight();
                        subtraction = 0;
                    }

                    if (subtraction > 0) {
                        // 补空白
                        for (int i = 0; i < (int) (subtraction / oneSpaceCount); i++) {
                            mStringBuilder.append(Space);
                        }
                    }
                }
            }
        } else {
            // 额外空白
            for (int i = 0; i < (int) ((mWidth - lastLineWidth) / oneSpaceCount); i++) {
                mStringBuilder.append(Space);
            }
            // 新的一行
            mStringBuilder.append("一");
            // The "一" opens a new line and 'l' characters fill it up to the label: mWidth 600,
            // Chinese width 40, label 150 and 'l' width 10 give 41 characters.
            int len = (int) ((mWidth - oneChineseCount - (mEndPaint.measureText(mEndCotent) + (this.showState ? imgWidth : 0))) / lWidth);
            // 补空白
            for (int i = 0; i < len; i++) {
                mStringBuilder.append("l");
            }
        }
        // 结束文字前的空白
        int spaceLength = mStringBuilder.length();
        // Everything appended between the content and the label, spaces, "一" and 'l' fill alike,
        // is drawn fully transparent.
        mStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), contentLength, spaceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 添加结束文字
        SpannableString mEndSpannableString = new SpannableString(mEndCotent);
        mEndSpannableString.setSpan(new ForegroundColorSpan(mEndTextColor), 0, mEndSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEndSpannableString.setSpan(new AbsoluteSizeSpan(AppUIUtils.sp2px(mContext, 11f)), 0, mEndSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStringBuilder.append(mEndSpannableString);
        if (this.showState) {
            int oldLength = mStringBuilder.length();
            mStringBuilder.append(imgStr);
            int newLength = mStringBuilder.length();
            // Inclusive flags keep the image span covering the placeholder characters at both
            // ends.
            mStringBuilder.setSpan(new SelfImageSpan(mStateDrawable, DynamicDrawableSpan.ALIGN_BOTTOM), oldLength, newLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // 判断富标签情况
        if (mEntities != null && mEntities.size() > 0) {
            try {
                for (Entity entity : mEntities) {
                    // Entities whose range falls outside the built string, including its padding
                    // and label, or that have zero length are skipped.
                    if (entity != null && entity.getLength() > 0
                            && (entity.getOffset() + entity.getLength()) <= mStringBuilder.length()
                            && entity.getOffset() >= 0 && entity.getLength() >= 0) {
                        // Type names map to spans: mention and link become clickable, phone
                        // numbers clickable via addMobileUrl, the rest are plain style spans;
                        // unknown types are ignored.
                        if ("text_mention".equals(entity.getType())) {
                            if (entity.getUser() != null) {
                                if (!TextUtils.isEmpty(entity.getUser().getUsername())) {
                                    addMentionUrl(mStringBuilder, entity.getOffset(), entity.getOffset() + entity.getLength(), entity.getUser().getUsername());
                                }
                            }
                        } else if ("phone_number".equals(entity.getType())) {
                            addMobileUrl(mStringBuilder, entity.getOffset(), entity.getOffset() + entity.getLength());
                        } else if ("bold".equals(entity.getType())) {
                            mStringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                    entity.getOffset(), entity.getOffset() + entity.getLength(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if ("italic".equals(entity.getType())) {
                            mStringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
                                    entity.getOffset(), entity.getOffset() + entity.getLength(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if ("strikethrough".equals(entity.getType())) {
                            mStringBuilder.setSpan(new StrikethroughSpan(), entity.getOffset(),
                                    entity.getOffset() + entity.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if ("underline".equals(entity.getType())) {
                            mStringBuilder.setSpan(new UnderlineSpan(), entity.getOffset(), entity.getOffset() + entity.getLength(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if ("text_link".equals(entity.getType())) {
                            addHyperLink(mStringBuilder, entity.getOffset(), entity.getOffset() + entity.getLength(), entity.getUrl());
                        } else if ("text_color".equals(entity.getType())) {
                            // Color.parseColor throws on a malformed or missing color. Only this
                            // entity is then skipped; the entities after it keep their spans.
                            try {
                                mStringBuilder.setSpan((new ForegroundColorSpan(Color.parseColor(entity.getColor()))),
                                        entity.getOffset(), entity.getOffset() + entity.getLength(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else { // 处理mention，链接，电话号码等的切换
            // Only the position list of formatData is used here; a range is kept only when it ends
            // within the built string.
            FormatData formatData = formatData(content);

            for (PositionData positionData : formatData.getPositionDatas()) {
                if (mStringBuilder.length() >= positionData.getEnd()) {
                    if (positionData.getType().equals(LinkType.LINK_TYPE)) {
                        addUrl(mStringBuilder, positionData, positionData.getEnd());
                    } else if (positionData.getType().equals(LinkType.MENTION_TYPE)) {
                        addMention(mStringBuilder, positionData, positionData.getEnd());
                    } else if (positionData.getType().equals(LinkType.MOBILE_TYPE)) {
                        addMobile(mStringBuilder, positionData, positionData.getEnd());
                    }
                }
            }
        }
        // A highlight color of 0 makes the selection that LocalLinkMovementMethod sets on
        // ACTION_DOWN invisible.
        setHighlightColor(0);
        this.setText(mStringBuilder);
    }

    /**
     * Link positions from formatData start one index before the link, so the span starts at
     * getStart() + 1; a link at index 0 is recorded at -1 and its span starts at 0.
     */
    private void addUrl(SpannableStringBuilder mStringBuilder, final PositionData positionData, int end) {
        mStringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                if (linkClickListener != null) {
                    linkClickListener.onLinkClickListener(LinkType.LINK_TYPE, positionData.getUrl(), null);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(positionData.getUrl().trim().indexOf("http") == 0 ? positionData.getUrl().trim() : "http://"
                            + positionData.getUrl().trim()));
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mLinkTextColor);
                ds.setUnderlineText(true);
            }

        }, positionData.getStart() + 1, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * When the shown text equals the URL, the span is underlined and reported as LINK_TYPE; when
     * the text differs, such as "click here" for a URL, it is not underlined and reported as
     * HYPER_LINK_TYPE.
     */
    private void addHyperLink(final SpannableStringBuilder ssb, final int start, final int end, final String link) {
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if (linkClickListener != null) {
                    if (link.equals(ssb.subSequence(start, end).toString())) {
                        linkClickListener.onLinkClickListener(LinkType.LINK_TYPE, link, null);
                    } else {
                        linkClickListener.onLinkClickListener(LinkType.HYPER_LINK_TYPE, link, null);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(link.trim().indexOf("http") == 0 ? link.trim() : "http://" + link.trim()));
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                ds.setColor(mLinkTextColor);
                ds.setUnderlineText(link.equals(ssb.subSequence(start, end).toString()));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Mention positions are recorded at the mention's first index, so unlike links and phone
     * numbers no +1 is applied. Clicks do nothing without a listener.
     */
    private void addMention(SpannableStringBuilder mStringBuilder, final PositionData positionData, int end) {
        mStringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (linkClickListener != null) {
                    linkClickListener.onLinkClickListener(LinkType.MENTION_TYPE, positionData.getUrl(), null);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mMentionTextColor);
                ds.setUnderlineText(false);
            }

        }, positionData.getStart(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Reports the entity's username rather than the shown text, as MENTION_URL_TYPE.
     */
    private void addMentionUrl(SpannableStringBuilder mStringBuilder, final int start, final int end, final String mention) {
        mStringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (linkClickListener != null) {
                    linkClickListener.onLinkClickListener(LinkType.MENTION_URL_TYPE, mention, null);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mMentionTextColor);
                ds.setUnderlineText(false);
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Uses the same one-before start as addUrl, hence getStart() + 1; clicks do nothing without a
     * listener.
     */
    private void addMobile(SpannableStringBuilder mStringBuilder, final PositionData positionData, int end) {
        mStringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (linkClickListener != null) {
                    linkClickListener.onLinkClickListener(LinkType.MOBILE_TYPE, positionData.getUrl(), null);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mMobileTextColor);
                ds.setUnderlineText(true);
            }

        }, positionData.getStart() + 1, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Reports the characters under the span at click time as the phone number.
     */
    private void addMobileUrl(final SpannableStringBuilder ssb, final int start, final int end) {
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if (linkClickListener != null) {
                    linkClickListener.onLinkClickListener(LinkType.MOBILE_TYPE, ssb.subSequence(start, end).toString(), null);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                ds.setColor(mMobileTextColor);
                ds.setUnderlineText(true);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 格式化原文数据，获得需要在文中进行处理的标记
     * 
     * @param originalData 原文数据
     * @return 格式化好的数据
     */
    private FormatData formatData(CharSequence originalData) {
        // Works in passes over a working string: mentions, then links, then phone numbers are each
        // swapped for generated ids so later passes cannot match inside them, and a map from id to
        // original word restores them at the end. Positions are indexes in the working string of
        // the pass that found them.
        FormatData formatData = new FormatData();
        List<PositionData> positionDatas = new ArrayList<PositionData>();
        Pattern pattern = Pattern.compile(self_regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(originalData);
        String formatedData;
        StringBuffer str = new StringBuffer();
        /** 用来存储 "替换后的字符串"->"对应需要显示的原始字符串" */
        Map<String, String> map = new HashMap<String, String>();
        str.append(originalData.toString().substring(0, originalData.toString().length()));
        String originalText = str.toString();
        formatedData = originalText;
        str = new StringBuffer();
        if (mNeedMention) {
            if (referList != null && referList.size() > 0) {
                for (String refer : referList) {
                    // 每个标记都从原文开始查找
                    String tempStr = originalText;
                    // 混杂在结果中的通用内容
                    String common = refer + Space;
                    while (tempStr.indexOf(common) > -1) {

                        int startIndex = tempStr.indexOf(common);
                        int endIndex = startIndex + common.length();
                        // 用来替换common内容，以防它与其他正文内容混杂无法分离
                        String commonReplace = Space + UUIDUtils.getUuid(common.length() - 2) + Space;
                        PositionData positionData = new PositionData(startIndex, startIndex + commonReplace.length(), common, LinkType.MENTION_TYPE);
                        positionDatas.add(positionData);

                        map.put(commonReplace, common);

                        formatedData = formatedData.substring(0, startIndex) + commonReplace + formatedData.substring(endIndex);
                        tempStr = formatedData;
                    }
                }
            }
            str.append(formatedData.substring(0));
        } else {
            str.append(originalText);
        }
        formatedData = str.toString();
        str = new StringBuffer();
        /** 除去链接之后，文中其他字符的当前索引位置 */
        int i = 0;
        // Text between matches is copied to str as it is, then the match is replaced by an id; the
        // start is recorded as str.length() - 1, one before the link, which addUrl corrects by
        // adding 1.
        if (mNeedLink) {
            Matcher locMatcher = Constants.LINK_PATTERN.matcher(formatedData);
            while (locMatcher.find()) {
                // 取 ^ ^ ^, 其中words为一个完整的连接,而不是前后的一个字符
                int start = locMatcher.start();
                int end = locMatcher.end();
                // 将原文中的word位置切入
                str.append(formatedData.substring(i, start));
                i = end;
                String originalLink = locMatcher.group();
                String uuId = UUIDUtils.getUuid(originalLink.length());
                PositionData positionData = new PositionData(str.length() - 1, str.length() + uuId.length(), originalLink, LinkType.LINK_TYPE);
                positionDatas.add(positionData);
                map.put(uuId, originalLink);
                str.append(uuId);
            }
        }
        // 将最后一个链接之后的内容填入str
        str.append(formatedData.substring(i, formatedData.length()));
        formatedData = str.toString();
        str = new StringBuffer();
        /** 除去电话号码之后，文中其他字符的当前索引位置 */
        int j = 0;
        // Runs on the text after link replacement, with the same one-before start convention as
        // the link pass.
        if (mNeedMobile) {
            pattern = Pattern.compile(mobile_regex, Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(formatedData);
            while (matcher.find()) {
                // 取 ^ ^ ^, 其中words为一个完整的字符,而不是前后的一个字符
                int start = matcher.start();
                int end = matcher.end();
                // 将原文中的word位置切入
                str.append(formatedData.substring(j, start));
                j = end;
                String originalLink = matcher.group();
                String uuId = UUIDUtils.getUuid(originalLink.length());
                PositionData positionData = new PositionData(str.length() - 1, str.length() + uuId.length(), originalLink, LinkType.MOBILE_TYPE);
                positionDatas.add(positionData);
                map.put(uuId, originalLink);
                str.append(uuId);
            }
        }
        str.append(formatedData.substring(j, formatedData.length()));
        formatedData = str.toString();
        // 替换mention和link以及手机号时，临时使用的uuid字段
        if (!map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String uuId = entry.getKey();
                String word = entry.getValue();
                // The temporary ids are restored to their original words.
                formatedData = formatedData.replace(uuId, word);
            }
            str = new StringBuffer(formatedData);
        }

        formatData.setFormatedContent(str.toString());
        formatData.setPositionDatas(positionDatas);

        return formatData;
    }

    /**
     * Measures with the end paint at 15 sp; text exactly as wide as the limit is not too long.
     */
    public boolean isTooLong(String text, int width) {
        if (mEndPaint.measureText(text) > width) {
            return true;
        }
        return false;
    }

    /**
     * Takes effect at the next setContent or setState, like the other label and state setters.
     */
    public void setEndStr(String endStr) {
        this.mEndStr = endStr;
    }

    public void setEditedStr(String edit) {
        this.mEditedStr = edit;
    }

    public void getEditedStr() {
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    /**
     * Ignored while the content is null or empty. Failed and sending states draw the sending image
     * 13.14 dp tall, unread and read draw theirs 9.61 dp tall, and all reserve 17.5 dp. The call
     * turns showState on and rebuilds through setRealContent directly, skipping doSetContent's
     * width check, so setWidth must have given a width first.
     */
    public void setState(@EmoticonTextViewState int state) {
        if (!TextUtils.isEmpty(mContent)) {
            int drawableId;
            if (state == MSG_STATE_FAIL) {
                drawableId = R.drawable.iv_chat_sending;
                mStateDrawable = getResources().getDrawable(drawableId);
                mStateDrawable.setBounds(0, 0, AppUIUtils.dip2px(mContext, 17f), AppUIUtils.dip2px(mContext, 13.14f));
                imgWidth = AppUIUtils.dip2px(mContext, 17.5f);
            } else if (state == MSG_STATE_UNREAD) {
                drawableId = R.drawable.iv_chat_unread;
                mStateDrawable = getResources().getDrawable(drawableId);
                mStateDrawable.setBounds(0, 0, AppUIUtils.dip2px(mContext, 17f), AppUIUtils.dip2px(mContext, 9.61f));
                imgWidth = AppUIUtils.dip2px(mContext, 17.5f);
            } else if (state == MSG_STATE_READED) {
                drawableId = R.drawable.iv_chat_readed;
                mStateDrawable = getResources().getDrawable(drawableId);
                mStateDrawable.setBounds(0, 0, AppUIUtils.dip2px(mContext, 17f), AppUIUtils.dip2px(mContext, 9.61f));
                imgWidth = AppUIUtils.dip2px(mContext, 17.5f);
            } else {//其他状态，如MSG_STATE_SENDING
                drawableId = R.drawable.iv_chat_sending;
                mStateDrawable = getResources().getDrawable(drawableId);
                mStateDrawable.setBounds(0, 0, AppUIUtils.dip2px(mContext, 17f), AppUIUtils.dip2px(mContext, 13.14f));
                imgWidth = AppUIUtils.dip2px(mContext, 17.5f);
            }
            this.showState = true;
            setRealContent(mContent.toString());
        }
    }

    /**
     * Lint restricts setState's argument to these four constants; the check exists only in source.
     */
    @IntDef({ MSG_STATE_FAIL,
            MSG_STATE_SENDING,
            MSG_STATE_UNREAD,
            MSG_STATE_READED })
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    @interface EmoticonTextViewState {
    }

    /**
     * Only records the width used by setRealContent; TextView's own setWidth is not called, so the
     * view's width comes from the layout params set during the build.
     */
    @Override
    public void setWidth(int width) {
        this.mWidth = width;
    }

    /**
     * mContent is null until setContent, and calling toString on it then throws
     * NullPointerException.
     */
    public String getContent() {
        return mContent.toString();
    }

    /**
     * Same effect as setEndTextColor; the color applies at the next rebuild.
     */
    public void setmEndTextColor(int color) {
        mEndTextColor = color;
    }

    /**
     * The content argument is null in every call made by this class.
     */
    public interface OnLinkClickListener {
        /**
         * linkClicked 链接点击事件
         * 
         * @param linkType 点击链接的类型
         * @param clickedString 对应被点击的字符串
         */
        void onLinkClickListener(LinkType linkType, String clickedString, String content);
    }

    public OnLinkClickListener getLinkClickListener() {
        return linkClickListener;
    }

    public void setLinkClickListener(OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    /**
     * Mention and link switches affect only formatData's scan; an Entity list bypasses them.
     */
    public void setNeedMention(boolean needMention) {
        this.mNeedMention = needMention;
    }

    public void setNeedLink(boolean needLink) {
        this.mNeedLink = needLink;
    }

    public List<String> getReferList() {
        return referList;
    }

    /**
     * Strings searched as mentions; each must be followed by a space in the text to match.
     */
    public void setReferList(List<String> referList) {
        this.referList = referList;
    }

    public boolean ismNeedMention() {
        return mNeedMention;
    }

    public boolean isNeedLink() {
        return mNeedLink;
    }

    public void setEndTextColor(int endTextColor) {
        this.mEndTextColor = endTextColor;
    }

    public boolean isAllEnd() {
        return isAllEnd;
    }

    /**
     * Chooses between full-width right-aligned labels and wrapped width; applies at the next
     * rebuild.
     */
    public void setAllEnd(boolean isAllEnd) {
        this.isAllEnd = isAllEnd;
    }

    public String getSignMsg() {
        return mSignMsg;
    }

    public void setSignMsg(String signMsg) {
        this.mSignMsg = signMsg;
    }

    public List<Entity> getEntities() {
        return mEntities;
    }

    /**
     * A non-empty list replaces the regex scan at the next rebuild; offsets must fit within the
     * built string or the entity is skipped.
     */
    public void setEntities(List<Entity> entities) {
        this.mEntities = entities;
    }
}
