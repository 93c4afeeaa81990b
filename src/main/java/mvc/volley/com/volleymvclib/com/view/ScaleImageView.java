package mvc.volley.com.volleymvclib.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The large preview image of SinglePictureView; sized by its caller through its layout params.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
