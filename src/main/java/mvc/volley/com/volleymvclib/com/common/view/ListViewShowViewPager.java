/*
 * Shows a ViewPager whose height is taken from the child at the index equal to the current item.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ListViewShowViewPager extends ViewPager {
    public ListViewShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewShowViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = getChildAt(getCurrentItem());
        if (view != null) {
            // The child is measured with unlimited height to find its natural height, which
            // becomes an exact height spec. With no such child the incoming spec is used
            // unchanged.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
