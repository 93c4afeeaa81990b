/*
 * Shows up to eight round images, loaded from URLs with Glide, in an overlapping row. setData adds
 * one CircleImageView child per URL, giving each a left margin 15 dp smaller than the one before.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import mvc.volley.com.volleymvclib.com.common.utils.ScreenUtils;

public class ImageOverlapView extends FrameLayout {

    private Bitmap bmp;

    private Context context;

    private Paint paint;

    public ImageOverlapView(Context context) {
        super(context);
        init(context);
    }

    public ImageOverlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageOverlapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImageOverlapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    private void init(Context context) {
        this.context = context;
    }
    /**
     * 为每个圆形图片定点位置设置偏移量
     */
    public void setData(List<String> list) {
        // An empty list adds nothing, and the list must not be null because size() is called on
        // it.
        if (list.size()<=0){
            return;
        }
        // The first child gets the largest margin and sits rightmost: three URLs give margins of
        // 30, 15 and 0 dp. Counts above eight are treated as eight.
        int leftOffset = ScreenUtils.dip2px(context, (Math.min(list.size(), 8) - 1)*15);
        // Stops after eight entries. Earlier children are not removed, so repeated calls add more
        // views. Each 20 dp circle starts 15 dp from its neighbour, overlapping it by 5 dp, and
        // later children draw over earlier ones.
        for (int i = 0; i < list.size()&&i!=8; i++) {
            CircleImageView circleImageView = new CircleImageView(context);
            circleImageView.setBorderColor(Color.parseColor("#cccccc"));
            circleImageView.setBorderWidth(ScreenUtils.dip2px(context,0.5f));
            LayoutParams layoutParams = new LayoutParams(ScreenUtils.dip2px(context, 20), ScreenUtils.dip2px(context, 20));
            layoutParams.setMargins(leftOffset, 0, 0 , 0);
            Glide.with(context.getApplicationContext()).load(list.get(i)).into(circleImageView);
            addView(circleImageView, layoutParams);
            leftOffset-=ScreenUtils.dip2px(context, 15);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
