/*
 * Converts dp and sp to pixels with the current display metrics, reports the screen width in
 * pixels, and measures views outside a layout pass.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen metrics and unit conversion.
 */
public class AppUIUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int convertDipToPx(Context context, int dip) {
        return dip2px(context, dip);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale; the rounding is the same as in dip2px.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Measures view with its layout params (unspecified height unless exact), so getMeasured* can
     * be read before layout.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec of 0, a width of 0 or more gives an EXACTLY spec of that size, while
        // MATCH_PARENT and WRAP_CONTENT give an UNSPECIFIED spec, so the view picks its own width.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        // Only a positive height is exact; 0, MATCH_PARENT and WRAP_CONTENT all measure unbounded,
        // so the view reports its content height.
        int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }
}
