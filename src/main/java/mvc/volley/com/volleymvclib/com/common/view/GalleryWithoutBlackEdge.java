/*
 * Shows a Gallery that scrolls itself so no empty strip shows past its first or last item. Each
 * constructor installs a selection listener, and onLayout also runs after every layout. Both call
 * cutBlankEdge, which gets a horizontal offset from getBlankEdgeOffset and applies it with
 * scrollBy. getBlankEdgeOffset may instead move the selection to the first or last item and return
 * 0. pointToPosition corrects touch points for that scroll, and setSpacing records the gap
 * threshold.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import mvc.volley.com.volleymvclib.com.common.log.DLog;

public class GalleryWithoutBlackEdge extends Gallery {
	private static final String TAG = "GalleryWithoutBlackEdge";
	/**
	 * Copy of the spacing given to setSpacing, 0 until that runs; getBlankEdgeOffset treats gaps
	 * up to this size as no gap.
	 */
	int mItemSpacing;
	/**
	 * Calls cutBlankEdge on every selection change. A later setOnItemSelectedListener call
	 * replaces it, and selection then no longer trims the edge.
	 */
	OnItemSelectedListener mOnItemSelectedListenerWrap;

	public GalleryWithoutBlackEdge(Context context) {
		super(context);
		mOnItemSelectedListenerWrap = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cutBlankEdge();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		setOnItemSelectedListener(mOnItemSelectedListenerWrap);
	}

	public GalleryWithoutBlackEdge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mOnItemSelectedListenerWrap = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cutBlankEdge();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		setOnItemSelectedListener(mOnItemSelectedListenerWrap);
	}

	public GalleryWithoutBlackEdge(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOnItemSelectedListenerWrap = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cutBlankEdge();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		setOnItemSelectedListener(mOnItemSelectedListenerWrap);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measuring error from Gallery is logged and swallowed, so the size below starts from
		// whatever was last recorded.
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (ArrayIndexOutOfBoundsException e) {
			DLog.e(TAG, e);
		}
		if (getAdapter() == null) {
			return;
		}
		// Width becomes twice the offered size minus the measured width: offered 1080 and measured
		// 1000 gives 1160, and a measured width equal to the offer keeps 1080.
		int measureSpecDefW = MeasureSpec.getSize(widthMeasureSpec) * 2 - getMeasuredWidth();
		int measureSpecDefH = getMeasuredHeight();
		setMeasuredDimension(measureSpecDefW, measureSpecDefH);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Trimming runs after each layout pass, and any Exception or Error from layout or trimming
		// is logged instead of thrown.
		try {
			super.onLayout(changed, l, t, r, b);
			cutBlankEdge();
		} catch (Exception e) {
			DLog.e(TAG, e);
		} catch (Error e) {
			DLog.e(TAG, e);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void setSpacing(int spacing) {
		super.setSpacing(spacing);
		mItemSpacing = spacing;
	}

	@Override
	public int pointToPosition(int x, int y) {
		// Children keep their layout positions while this view is scrolled, so the touch point is
		// moved into content coordinates before hit-testing; with scrollX 40, a touch at x 10 is
		// tested at 50.
		x += getScrollX();
		y += getScrollY();
		return super.pointToPosition(x, y);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Let the Gallery do the distance scroll.
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * Calculates how far the Gallery has to scroll to remove the blank space
	 * at its edges. When the content is wider than the parent, the selection
	 * may instead be moved to the first or last item.
	 * 
	 * @return the horizontal scroll offset, or 0 if no scrolling is needed.
	 */
	int getBlankEdgeOffset() {
		if (getChildCount() == 0)
			return 0;
		View first = getSelectedView();
		View last = getSelectedView();
		Rect rect = new Rect();

		// Both searches start from the selected view and walk all children, keeping the smallest
		// left edge and the largest right edge. With nothing selected, first stays null and the
		// method returns 0.
		for (int index = getChildCount() - 1; index >= 0; index--) {
			View view = getChildAt(index);
			if (first != null && view != null && first.getLeft() > view.getLeft()) {
				first = view;
			}
			if (first != null && view != null && last.getRight() < view.getRight()) {
				last = view;
			}
		}

		if (first == null || last == null) {
			return 0;
		}

		ViewGroup p = (ViewGroup) getParent();
		p.getDrawingRect(rect);
		int selectedIndex = getSelectedItemPosition();
		// Gap before the first child, after removing the current scroll and this view's and the
		// parent's left padding. Example: left 120, scrollX 0 and paddings 10 and 10 give 100.
		int firstLeft = first.getLeft() - this.getScrollX() - getPaddingLeft();
		firstLeft -= p.getPaddingLeft();
		int lastRight = last.getRight();
		int leftOffset = firstLeft;
		// Room left after the last child within the parent width, counting the current scroll and
		// both right paddings.
		int rightOffset = this.getScrollX() + p.getWidth() - (lastRight + getPaddingRight() + p.getPaddingRight());
		// Content counts as too long when the span from first left to last right reaches the
		// parent width less its right padding; shorter content just returns the left gap.
		boolean tooLong = (last.getRight() - first.getLeft()) >= (p.getWidth() - p.getPaddingRight());
		if (tooLong) {
			// A left gap wider than spacing while a later item is selected moves the selection to
			// position 0 instead of scrolling.
			if (leftOffset > mItemSpacing && selectedIndex != 0) {
				// case 1, make the first of the gallery be the selected item.
				setSelection(0);
				return 0;
			} else if (leftOffset <= mItemSpacing) {
				// With the left side flush, a right gap wider than spacing is returned negated if
				// the last item is already selected; otherwise the last item is selected and
				// nothing scrolls.
				if (getFirstVisiblePosition() < getSelectedItemPosition() && rightOffset > mItemSpacing) {
					// case 2,if the last view of the gallery displays
					// imcompletely, fill the gallery to the lastview.
					if (selectedIndex == getCount() - 1) {
						return -rightOffset;
					} else {
						Log.e(TAG, "has gone to  edge, curr select=" + selectedIndex);
						setSelection(getCount() - 1);
						return 0;
					}

				} else {
					return 0;
				}

			} else {
				// Reached only when the left gap exceeds spacing and position 0 is already
				// selected.
				return leftOffset;
			}
		} // end of case1 and case2
		else {
			return leftOffset;
		}
	}

	void cutBlankEdge() {
		int res = getBlankEdgeOffset();
		if (res != 0)
			scrollBy(res, 0);
	}
}
