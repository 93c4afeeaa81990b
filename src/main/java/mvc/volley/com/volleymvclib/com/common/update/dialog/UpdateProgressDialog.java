/*
 * Shows a download-progress dialog with a title, body text, an optional status line that repeats
 * the percentage, a 0 to 100 progress bar and an optional corner close icon. In onCreate it sizes
 * the window for the screen orientation, then fills and wires the views from the values given to
 * the constructor and setCancelable. Touch outside, the back key and the corner icon each report
 * through the given listener's cancel when they are enabled. setProgress updates the bar and the
 * status line while the dialog is shown.
 */
package mvc.volley.com.volleymvclib.com.common.update.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.update.IUserChoiceListener;

public class UpdateProgressDialog extends AlertDialog {
    private static final String TAG = "UpdateManger_UpdateProgressDialog";

    /**
     * Widths in dp, multiplied by screen density in adjustSize.
     */
    private static final int default_width = 300;
    private static final int default_width_landscape = 350;

    private TextView titleTextView;
    private TextView bodyTextView;
    private TextView subBodyTextView;
    private ProgressBar progressBar;
    private ImageView cornerView;
    private Activity mContext;
    private String title, body, subBody;
    private int progress = 0;
    private boolean canBackKeyDissmiss = false;
    private boolean canOutsideCancel = false;
    private boolean haveCorner = false;
    private WindowManager.LayoutParams params;
    private IUserChoiceListener userChoiceListener;


    /**
     * progress is a percentage, since the bar's max is set to 100.
     */
    public UpdateProgressDialog(Activity context, String title, String body, String subBody, int progress, IUserChoiceListener userChoiceListener) {
        super(context);
        this.mContext = context;
        this.userChoiceListener = userChoiceListener;
        this.title = title;
        this.body = body;
        this.progress = progress;
        this.subBody = subBody;
        // Defaults: no corner icon, while touch outside and the back key may both cancel.
        this.haveCorner = false;
        this.canOutsideCancel = true;
        this.canBackKeyDissmiss = true;
        Log.d(TAG, "UpdateProgressDialog title:" + title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate title = " + title);
        super.onCreate(savedInstanceState);
        // adjustSize must run before initView, because initView reads params.width, which
        // adjustSize sets; initView also needs this layout for findViewById.
        this.setContentView(R.layout.alert_dialog_update_progress);
        adjustSize();
        initView();
    }

    /**
     * The flags are only read in initView during onCreate, so call this before the dialog is first
     * shown.
     */
    public void setCancelable(boolean haveCorner, boolean canOutsideCancel, boolean canBackKeyDissmiss) {
        this.haveCorner = haveCorner;
        this.canOutsideCancel = canOutsideCancel;
        this.canBackKeyDissmiss = canBackKeyDissmiss;
    }

    private void adjustSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Window window = this.getWindow();
        params = window.getAttributes();
        // Portrait when taller than wide. Example at density 3.0: portrait gives 300 × 3 = 900 px,
        // landscape 350 × 3 = 1050 px.
        if (dm.heightPixels > dm.widthPixels) {
            params.width = (int) (default_width * dm.density);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = (int) (default_width_landscape * dm.density);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    private void initView() {

        titleTextView = (TextView) this.findViewById(R.id.update_progress_title);
        bodyTextView = (TextView) this.findViewById(R.id.update_progress_body);
        subBodyTextView = (TextView) this.findViewById(R.id.update_progress_subcontent);
        progressBar = (ProgressBar) this.findViewById(R.id.update_progress_progressbar);
        cornerView = (ImageView) this.findViewById(R.id.double_selection_dialog_right_coner);

        if (titleTextView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
                titleTextView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        }
        if (bodyTextView != null) {
            if (!TextUtils.isEmpty(body)) {
                bodyTextView.setText(body);
            }
            // Caps the body height at the window width in pixels, so long text cannot make the
            // body taller than the dialog is wide.
            bodyTextView.setMaxHeight(params.width);
            bodyTextView.setMinLines(2);
        }

        if (subBodyTextView != null) {
            if (!TextUtils.isEmpty(subBody)) {
                // Example: subBody "Downloading" with progress 45 shows "Downloading 45%".
                subBodyTextView.setText(subBody + " " + progress + "%");
                subBodyTextView.setVisibility(View.VISIBLE);
            } else {
                subBodyTextView.setVisibility(View.GONE);
            }
        }

        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressBar.setMax(100);
        }

        setCanceledOnTouchOutside(canOutsideCancel);
        // The cancel listener is only attached when outside-cancel is on, which is why onKeyUp
        // reports the cancel itself when it is off.
        if (canOutsideCancel) {
            setOnCancelListener(mOnCancelListener);
        }
        if (cornerView != null) {
            if (this.haveCorner) {
                cornerView.setVisibility(View.VISIBLE);
            } else {
                cornerView.setVisibility(View.GONE);
            }
            // Attached even when the icon is hidden; a hidden view receives no clicks.
            cornerView.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Safe to call before onCreate: the views are still null, so only the value is stored, and
     * initView shows it later.
     */
    public void setProgress(int progess) {
        Log.d(TAG, "setProgress progess:" + progess);
        this.progress = progess;
        if (subBodyTextView != null && !TextUtils.isEmpty(subBody)) {
            subBodyTextView.setText(subBody + " " + progress + "%");
        }
        if (progressBar != null) {
            progressBar.setProgress(this.progress);
            progressBar.setMax(100);
        }
    }


    /**
     * Returns true to swallow the back key when back dismissal is off. Otherwise the back press
     * cancels the dialog; when the cancel listener is set, onCancel tells the listener, so it is
     * told here only when it is not.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "onKeyUp KEYCODE_BACK");
            if (!canBackKeyDissmiss) {
                return true;
            }
            if (userChoiceListener != null && !canOutsideCancel) {
                userChoiceListener.cancel();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs whenever the dialog is cancelled, by touch outside or by the back key through the base
     * class, but only once it is attached in initView.
     */
    private OnCancelListener mOnCancelListener = new OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            Log.d(TAG, "onCancel");
            if (userChoiceListener != null) {
                userChoiceListener.cancel();
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d(TAG, "OnClickListener right_coner");
            int id = v.getId();
            // Only the corner view uses this listener, and a click on it reports cancel without
            // dismissing the dialog itself.
            if (id == R.id.double_selection_dialog_right_coner) {
                if (userChoiceListener != null) {
                    userChoiceListener.cancel();
                }
            }
        }
    };
}
