/*
 * Displays a millisecond duration as a clock string: "h:mm:ss" when there is at least one full
 * hour, otherwise "mm:ss". Each constructor reads an optional boolean attribute that prefixes the
 * text with "/", then shows zero so the view never starts blank. setTime stores the raw value for
 * getTimeMs and reformats it through one reused StringBuilder and Formatter pair.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

import mvc.volley.com.volleymvclib.R;

/**
 * TextView that shows a millisecond time formatted as a clock
 *
 */
public class TimeTextView extends TextView {
    /** Time display format */
    private static final String TIME_FORMAT_WITH_HOUR = "%d:%02d:%02d";
    private static final String TIME_FORMAT_WITHOUT_HOUR = "%02d:%02d";
    /** Time shown, in ms */
    private int timeMs;
    /** formatting tools */
    private final StringBuilder FORMAT_BUILDER = new StringBuilder();
    private final Formatter FORMATTER = new Formatter(FORMAT_BUILDER,
            Locale.getDefault());
    /** Is the denominator */
    private boolean isDenominator;

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TimeTextView(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * With no attributes, as from the code-only constructor, the prefix is off; the styled array
     * is recycled once the flag is read.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs == null) {
            isDenominator = false;
        } else {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.Time);
            isDenominator = array.getBoolean(R.styleable.Time_denominator,
                    false);
            array.recycle();
        }
        // Runs after isDenominator is set, so the initial "00:00" already carries the prefix when
        // it is enabled.
        setTime(0);
    }

    /**
     * Get the time, the unit is ms
     */
    public int getTimeMs() {
        return timeMs;
    }

    /**
     * Set the time with ms as the unit
     */
    public void setTime(int time) {
        this.timeMs = time;
        long ss = 0;
        long mm = 0;
        long hh = 0;
        // Example: 3,725,000 ms gives 3725 s, then 62 min and 5 s, then 1 h and 2 min, shown as
        // "1:02:05"; 65,000 ms gives "01:05". Integer division drops leftover milliseconds.
        ss = time / 1000;
        mm = ss / 60;
        ss = ss % 60;
        hh = mm / 60;
        mm = mm % 60;
        // Without this reset the new text would be appended after the previous one.
        FORMAT_BUILDER.setLength(0);
        final String prefix = isDenominator ? "/" : "";
        if (hh > 0) {
            setText(prefix
                    + FORMATTER
                    .format(TIME_FORMAT_WITH_HOUR,
                            Long.valueOf(hh), Long.valueOf(mm),
                            Long.valueOf(ss)).toString());
        } else {
            setText(prefix
                    + FORMATTER.format(TIME_FORMAT_WITHOUT_HOUR,
                    Long.valueOf(mm), Long.valueOf(ss))
                    .toString());
        }

    }
}
