/*
 * Clips the normal ImageView drawing to a circle centred in the view, with a radius of half the
 * smaller side. When a border width is set, a ring is then stroked just inside that circle.
 * Centre-crop scaling is the default, so the image fills the circle.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest centred circle, with an optional border ring.
 */
public class CircleImageView extends ImageView {

    private final Path mClip = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke width in pixels; 0 or less draws no ring.
     */
    private int mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        // The field decides whether onDraw draws the ring and where it sits, while the paint's
        // stroke width sets its thickness, so both are updated.
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 200x120 view gives centre (100, 60) and radius 60.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mClip.reset();
        mClip.addCircle(cx, cy, r, Path.Direction.CW);
        // save and restore undo the clip after the image is drawn, so drawing after restore is not
        // clipped.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            // The stroke is centred on its path, so pulling the radius in by half the width keeps
            // the ring inside the circle: width 4 and radius 60 draw at 58, covering 56 to 60.
            canvas.drawCircle(cx, cy, r - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
