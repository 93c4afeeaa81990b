/*
 * A ViewPager subclass that adds no behaviour of its own; init is empty, so it acts as a plain
 * ViewPager.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class FloatViewPager extends ViewPager {

	private static final String TAG = "FloatViewPager";

	public FloatViewPager(Context context) {
		super(context);
		init(context);
	}

	public FloatViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

	}
}
