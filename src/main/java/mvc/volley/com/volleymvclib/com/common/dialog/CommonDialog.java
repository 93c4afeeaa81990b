/*
 * The Builder keeps each setting with a default (centred, cancelled by outside touch, transparent
 * background, theme animation, wrap-content size) until build, which inflates the layout, makes it
 * the content view and applies the rest to the window. The constructor is private, so build is the
 * only way to get one; getRootView returns the inflated layout for finding its child views.
 */
package mvc.volley.com.volleymvclib.com.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import mvc.volley.com.volleymvclib.R;

/**
 * A dialog showing one layout, set up by its Builder: background shape, window animation,
 * gravity, dimming and size as fractions of the screen.
 */
public class CommonDialog extends Dialog {

    /** Transparent window background: the layout draws its own. */
    public static final int TRA = 0;
    /** White rounded window background. */
    public static final int CIRCLE = 1;
    /** Fade in / fade out window animation. */
    public static final int DIALOG_OnLine_IN_OUT = R.style.DialogOnLineInOut;

    /**
     * Set only by build, right after construction.
     */
    private View mRootView;

    private CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public View getRootView() {
        return mRootView;
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to 0, which is no layout, so setResId is needed before build.
         */
        private int resId;
        private boolean touchOutside = true;
        private int shape = TRA;
        /**
         * 0 keeps the animation of the dialog's theme; build applies only a non-zero id.
         */
        private int animResId;
        private int gravity = Gravity.CENTER;
        private boolean clear;
        private float width;
        private float height;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public Builder setTouchOutside(boolean touchOutside) {
            this.touchOutside = touchOutside;
            return this;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setAnimResId(int animResId) {
            this.animResId = animResId;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** true: no dimming behind the dialog. */
        public Builder setClear(boolean clear) {
            this.clear = clear;
            return this;
        }

        /** Width as a fraction of the screen width; 0 wraps the content. */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        /** Height as a fraction of the screen height; 0 wraps the content. */
        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context);
            // Inflated without a parent, so the layout's own root size is not used; the window
            // size set below governs.
            dialog.mRootView = LayoutInflater.from(context).inflate(resId, null);
            dialog.setContentView(dialog.mRootView);
            // true also makes the dialog cancelable, as the platform method does.
            dialog.setCanceledOnTouchOutside(touchOutside);
            Window window = dialog.getWindow();
            // Any shape other than CIRCLE gets the transparent background.
            window.setBackgroundDrawableResource(shape == CIRCLE ? R.drawable.common_dialog_circle_bg : android.R.color.transparent);
            window.setGravity(gravity);
            if (animResId != 0) {
                window.setWindowAnimations(animResId);
            }
            if (clear) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            // A fraction of 0.8 on a 1080 px wide screen gives 864 px; 0 or less leaves the
            // content to set the width.
            lp.width = width > 0 ? (int) (dm.widthPixels * width) : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = height > 0 ? (int) (dm.heightPixels * height) : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            return dialog;
        }
    }
}
