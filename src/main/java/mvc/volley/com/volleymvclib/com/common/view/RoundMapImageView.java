/*
 * Draws an ImageView's content clipped so that its top corners stay square and its bottom corners
 * are rounded. onDraw rebuilds the clip path from the view's current size on every frame and then
 * hands the drawing to ImageView.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import mvc.volley.com.volleymvclib.com.common.utils.AppUIUtils;

public class RoundMapImageView extends ImageView {

    Context mContext;

    public RoundMapImageView(Context context) {
        super(context);
        mContext = context;
    }

    public RoundMapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RoundMapImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // addRoundRect reads these eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left. The four zeros keep the top corners square, and the bottom
        // two corners get the value convertDipToPx returns for 6.
        float[] rids = new float[]{0, 0, 0, 0, AppUIUtils.convertDipToPx(mContext, 6),
                AppUIUtils.convertDipToPx(mContext, 6), AppUIUtils.convertDipToPx(mContext, 6),
                AppUIUtils.convertDipToPx(mContext, 6)};
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        RectF rect = new RectF(0, 0, w, h);
        path.addRoundRect(rect, rids, Path.Direction.CW);
        canvas.clipPath(path);
        try {
            super.onDraw(canvas);
        } catch (Exception ex) {
        }
    }
}
