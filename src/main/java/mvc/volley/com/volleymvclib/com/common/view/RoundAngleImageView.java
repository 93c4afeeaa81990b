/*
 * Draws an ImageView's content clipped to a rectangle with all four corners rounded. Each onDraw
 * builds a new rounded-rect path at the view's current size, clips the canvas to it, and then lets
 * ImageView draw inside the clip.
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

public class RoundAngleImageView extends ImageView {

    Context mContext;

    public RoundAngleImageView(Context context) {
        super(context);
        mContext = context;
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sets the antialias and bitmap-filter flags on every paint drawn to this canvas, so a
        // scaled bitmap is filtered.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        RectF rect = new RectF(0, 0, w, h);
        // Both corner radii are the value convertDipToPx returns for 4.
        path.addRoundRect(rect, AppUIUtils.convertDipToPx(mContext, 4), AppUIUtils.convertDipToPx(mContext, 4),
                Path.Direction.CW);
        canvas.clipPath(path);
        // Any exception ImageView throws while drawing is caught and dropped, so the frame keeps
        // whatever was drawn before it.
        try {
            super.onDraw(canvas);
        } catch (Exception ex) {
        }
    }

}
