package mvc.volley.com.volleymvclib.com.common.imageUtil;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {

    /**
     * A copy of bitmap scaled by scaleX and scaleY (filtered).
     */
    public static Bitmap bitmapScale(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // With filter true the scaled pixels are interpolated. For example, scale 0.5 on a 200x100
        // bitmap gives 100x50.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
