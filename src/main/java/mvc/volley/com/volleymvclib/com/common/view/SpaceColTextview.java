package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.utils.AppUIUtils;

/**
 * A TextView which supports applying additional letter spacing to the
 * specified TextView via the custom textSpacing attribute.
 */
public class SpaceColTextview extends TextView {

    public float getSpacing() {
        return spacing;
    }

    /**
     * Stored in pixels after dip2px, even though setSpacing takes its value in dip.
     */
    private float spacing = Spacing.NORMAL;
    // No initializer: the TextView constructor's setText fills it first, and an initializer
    // would run after that and wipe it.
    private CharSequence originalText;

    public class Spacing {
        public static final float NORMAL = 0f;
    }

    public SpaceColTextview(Context context) {
        super(context);
    }

    public SpaceColTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SpaceColTextview(Context context, AttributeSet attrs,
                         int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context, attrs);
    }

    /**
     * Initializes attributes defined in the xml layout with the appropriate
     * values. On XML inflation, the default values are overridden by the custom
     * defined values from the XML attributes text and textSpacing
     *
     * @param context The {@link Context} which allows access to the currently set
     *                theme and resources
     * @param attrs The {@link AttributeSet} which contains the custom values
     */
    private void init(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.LetterSpacingTextView);

        // The custom text attribute, when present, replaces the android:text that the TextView
        // constructor has already passed to setText.
        if (ta.hasValue(R.styleable.LetterSpacingTextView_text))
            originalText = ta.getString(
                    R.styleable.LetterSpacingTextView_text);
        float spacing = ta.getFloat(
                R.styleable.LetterSpacingTextView_textSpacing, Spacing.NORMAL);

        setSpacing(context, spacing);
        ta.recycle();
    }

    /**
     * Set the space between characters of the TextView
     * @param context The {@link Context} which allows access to the currently set
     *                theme and resources
     * @param spacing The spacing between characters in dip
     */
    public void setSpacing(Context context, float spacing) {

        this.spacing = AppUIUtils.dip2px(context, spacing);
        applySpacing();
    }

    /**
     * Used to intercept and apply the kerning/spacing to the underlying TextView
     *
     * @param text The text to be used for the TextView
     */
    @Override
    public void setText(CharSequence text, BufferType type) {

        // getText returns this unspaced text, so callers never see the inserted no-break spaces.
        originalText = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }

    /**
     * Used to actually apply the spacing based on the spacing value
     * to be applied
     */
    private void applySpacing() {

        // This is needed because the TextView constructor calls setText before any field is set,
        // and a caller can also pass null.
        if (this.originalText == null) return;

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < originalText.length(); i++) {

            builder.append(originalText.charAt(i));
            if ((i + 1) < originalText.length()) {

                // A no-break space goes between each pair of characters, so "abc" becomes "a b c"
                // with every space at an odd index.
                builder.append("\u00A0");
            }
        }

        SpannableString spannableString = new SpannableString(builder.toString());
        if (builder.toString().length() > 1)
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // Only the inserted spaces are scaled, by (spacing + 1) / 10. With spacing 0 a
                // space is 0.1 of its width; with 9px it is full width.
                spannableString.setSpan(new ScaleXSpan((spacing + 1) / 10),
                        i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        super.setText(spannableString, BufferType.SPANNABLE);
    }
}
