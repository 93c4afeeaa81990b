/*
 * Builds one spanned text and shows it. Each tag is padded with a space on both sides, painted
 * white on a fixed red background and followed by a plain space, and the content comes last.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A TextView that shows each tag as a coloured label in front of its content.
 */
public class TagTextView extends TextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentAndTag(String content, ArrayList<String> tags) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                int start = sb.length();
                sb.append(' ').append(tag).append(' ');
                // Spans cover only the padded tag, and EXCLUSIVE_EXCLUSIVE keeps the space
                // appended next from taking them on. Tags new and hot get spans over 0 to 5 and 6
                // to 11, and the content starts at 12.
                sb.setSpan(new BackgroundColorSpan(Color.parseColor("#E53935")), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.WHITE), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(' ');
            }
        }
        // Null tags or null content are skipped, so with both null the view shows empty text.
        if (content != null) {
            sb.append(content);
        }
        setText(sb);
    }
}
