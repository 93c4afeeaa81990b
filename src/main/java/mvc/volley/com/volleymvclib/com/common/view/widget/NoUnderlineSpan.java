package mvc.volley.com.volleymvclib.com.common.view.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn in the given colour without an underline; used for @mentions, whose url is
 * the mentioned user's id.
 */
public class NoUnderlineSpan extends URLSpan {
    private int color;

    public NoUnderlineSpan(String url, int colorResId, Context context) {
        super(url);
        // The colour is resolved once here, so later resource changes do not affect an existing
        // span.
        color = context.getResources().getColor(colorResId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // Only colour and underline are set; the rest of the paint stays as the TextView left it.
        ds.setUnderlineText(false);
    }
}
