/*
 * An ImageView that scales each non-null bitmap to fit the screen before showing it, keeping the
 * aspect ratio.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageUtils;

public class PreImageView extends ImageView {
    
    public PreImageView(Context context) {
        super(context);
    }
    
    public PreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PreImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap clears the image without any scaling.
        if (bm == null) {
            super.setImageBitmap(bm);
            return;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float zoomx = (float) dm.widthPixels / (float) bm.getWidth();
        float zoomy = (float) dm.heightPixels / (float) bm.getHeight();
        // The smaller ratio makes the whole bitmap fit: a 540x540 bitmap on a 1080x1920 screen
        // gives 2 and 3.56, so it is scaled by 2 to 1080x1080.
        zoomx = Math.min(zoomx, zoomy);
        zoomy = zoomx;
        try {
            Bitmap scaled = ImageUtils.bitmapScale(bm, zoomx, zoomy);
            super.setImageBitmap(scaled);
        } catch (OutOfMemoryError err) {
            super.setImageBitmap(bm);
        }
        
    }
    
}
