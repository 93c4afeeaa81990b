package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import mvc.volley.com.volleymvclib.R;

/**
 * Edit box that holds emoticons: each is its text pattern shown as the emoticon image, and is
 * deleted as a whole. With a max text count set, the tips view shows how many characters are left.
 */
public class EmoticonEditText extends EditText {
    private TextView editTextTips;
    /**
     * -1 means no limit and hides the tips view.
     */
    private int maxTextCount = -1;
    /**
     * Created at field set-up so both constructors register the same watcher that insert goes
     * through.
     */
    private EmoticonTextWatcher emoticonTextWatcher = new EmoticonTextWatcher();

    public EmoticonEditText(Context context) {
        super(context);
        addTextChangedListener(emoticonTextWatcher);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(emoticonTextWatcher);
    }

    public void setEditTextTips(TextView editTextTips) {
        this.editTextTips = editTextTips;
        updateTips();
    }

    public void setMaxTextCount(int maxTextCount) {
        this.maxTextCount = maxTextCount;
        updateTips();
    }

    public EmoticonTextWatcher getEmoticonTextWatcher() {
        return emoticonTextWatcher;
    }

    /**
     * Hidden without a limit; otherwise the characters left, in red once past the limit.
     */
    private void updateTips() {
        if (editTextTips != null) {
            // length() counts pattern characters, not images. With limit 10, one 4-character
            // pattern and 3 letters leave 3.
            int left = maxTextCount - length();
            // A limit of 0 also hides the tips.
            editTextTips.setVisibility(maxTextCount > 0 ? VISIBLE : GONE);
            editTextTips.setText(String.valueOf(left));
            editTextTips.setTextColor(getResources().getColor(left < 0 ? R.color.red : R.color.send_btn_unable));
        }
    }

    public class EmoticonTextWatcher implements TextWatcher {
        /** Emoticons an edit cuts into, with their length before it. */
        private Map<ImageSpan, Integer> cut = new HashMap<ImageSpan, Integer>();

        /**
         * Puts the pattern in place of the selection, shown as its emoticon image.
         */
        public void insert(String pattern, int imageType) {
            SpannableString ss = new SpannableString(pattern);
            for (EmoticonUtil.ImageInfo info : EmoticonUtil.getPattern2DrawableList(getContext())) {
                if (info.pattern.equals(pattern)) {
                    Drawable d = getResources().getDrawable(info.imageResourceID);
                    // Images are 1.2 times the text size: 20px text gives 24px squares.
                    int size = (int) (getTextSize() * 1.2f);
                    d.setBounds(0, 0, size, size);
                    // The span covers the whole pattern. A pattern with no image goes in as plain
                    // text.
                    ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // A missing cursor gives -1, read as 0. min and max cope with a selection made
            // backwards.
            int start = Math.max(getSelectionStart(), 0);
            int end = Math.max(getSelectionEnd(), 0);
            getText().replace(Math.min(start, end), Math.max(start, end), ss);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // count > 0 only for removals and replacements. Every emoticon overlapping the removed
            // range is recorded with its full length.
            if (count > 0 && s instanceof Spanned) {
                Spanned sp = (Spanned) s;
                for (ImageSpan span : sp.getSpans(start, start + count, ImageSpan.class)) {
                    cut.put(span, sp.getSpanEnd(span) - sp.getSpanStart(span));
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * What is left of a cut emoticon goes too, so one delete removes the whole pattern.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Copied and cleared first: the delete below fires the watcher again, which then
            // starts from an empty map and does not change the one being walked.
            Map<ImageSpan, Integer> spans = new HashMap<ImageSpan, Integer>(cut);
            cut.clear();
            for (Map.Entry<ImageSpan, Integer> e : spans.entrySet()) {
                int start = s.getSpanStart(e.getKey());
                int end = s.getSpanEnd(e.getKey());
                // start is -1 for an emoticon removed whole. A shorter span was cut: deleting one
                // character of a 4-character pattern leaves 3 < 4, and those 3 go too.
                if (start >= 0 && end - start < e.getValue()) {
                    // Removed before the delete so the re-entered watcher does not record it
                    // again.
                    s.removeSpan(e.getKey());
                    s.delete(start, end);
                }
            }
            // Runs after every edit, including the clean-up above, so the count stays current.
            updateTips();
        }
    }
}
