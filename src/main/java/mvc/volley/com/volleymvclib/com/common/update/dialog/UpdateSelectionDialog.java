/*
 * Shows a centred two-button prompt and reports the user's answer to an IUserChoiceListener as
 * sure() or cancel(). The constructor stores the texts and turns on outside-touch and back-key
 * cancelling with the corner button hidden; setCancelable can change those three flags, which are
 * read when the dialog is first built. onCreate sizes the window before it binds the views,
 * because initView reads the window parameters that adjustSize stores. A button click, a
 * cancelling outside touch or the back key each lead to at most one listener call.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.update.IUserChoiceListener;

public class UpdateSelectionDialog extends AlertDialog{
	private static final String TAG = "UpdateManger_UpdateSelectionDialog";

	private TextView titleTextView, sureTextView, cancelTextView;
	private TextView bodyTextView;
	private ImageView cornerView;
	private Activity mContext;
	private IUserChoiceListener userChoiceListener;
	private String title, body, sure, cancel;

	private static final int default_width = 300; // 默认宽度dp
	private static final int default_width_landscape = 350; // 横屏默认宽度dp

	private boolean canBackKeyDissmiss = false;
	private boolean canOutsideCancel = false;
	private boolean haveCorner = false;
	private WindowManager.LayoutParams params;
	/**
	 * Defaults: no corner button, outside touch cancels, back key dismisses. Any of the four texts
	 * may be null or empty; initView then keeps the layout text or puts in a default label.
	 */
	public UpdateSelectionDialog(Activity context, String title, String body, String sure, String cancel, IUserChoiceListener listener) {
		super(context);
		mContext = context;
		userChoiceListener = listener;
		this.title = title;
		this.body = body;
		this.sure = sure;
		this.cancel = cancel;
		haveCorner = false;
		canOutsideCancel = true;
		canBackKeyDissmiss = true;
	}
	
	/**
	 * This overload takes three flags and is separate from the one-argument setCancelable of the
	 * base class; call it before the first show, since onCreate applies the values only once.
	 */
	public void setCancelable(boolean haveCorner, boolean canOutsideCancel, boolean canBackKeyDissmiss){
		this.haveCorner = haveCorner;
		this.canOutsideCancel = canOutsideCancel;
		this.canBackKeyDissmiss = canBackKeyDissmiss;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate title = " + title);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_selection);
		// Must stay before initView, which dereferences params to set the body's maximum height.
		adjustSize();
		initView();
	}

	private void adjustSize() {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		Window w = getWindow();
		params = w.getAttributes();
		// Portrait width is 300dp and landscape width is 350dp, both multiplied by density; at
		// density 2.0 that is 600px or 700px, and the height wraps the content.
		if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
			params.width = (int) (displayMetrics.density * default_width);
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			params.width = (int) (displayMetrics.density * default_width_landscape);
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		params.gravity = Gravity.CENTER;
		w.setAttributes(params);
	}
	
	private void initView(){
		titleTextView = (TextView) findViewById(R.id.dialog_title);
		bodyTextView = (TextView) findViewById(R.id.dialog_body);
		sureTextView = (TextView) findViewById(R.id.dialog_sure_btn);
		cancelTextView = (TextView) findViewById(R.id.dialog_cancel_btn);
		cornerView = (ImageView) findViewById(R.id.dialog_right_coner);
		
		if (titleTextView != null) {
			// An empty title removes the title view from the layout instead of leaving a blank
			// line.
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
			// Caps the body height at the window width in pixels, for example 600px at density 2.0
			// in portrait.
			bodyTextView.setMaxHeight(params.width);
			bodyTextView.setMinLines(2);
		}
		if (sureTextView != null) {
			// Empty button texts fall back to fixed default confirm and cancel labels.
			if (!TextUtils.isEmpty(sure)) {
				sureTextView.setText(sure);
			}else {
				sureTextView.setText("确定");
			}
			sureTextView.setOnClickListener(mOnClickListener);
		}
		if (cancelTextView != null) {
			if (!TextUtils.isEmpty(cancel)) {
				cancelTextView.setText(cancel);
			}else {
				cancelTextView.setText("取消");
			}
			cancelTextView.setOnClickListener(mOnClickListener);
		}
		// The click listener is attached either way; while the view is GONE it receives no clicks.
		if (cornerView != null) {
			if (haveCorner) {
				cornerView.setVisibility(View.VISIBLE);
			} else {
				cornerView.setVisibility(View.GONE);
			}
			cornerView.setOnClickListener(mOnClickListener);
		}
		
		setCanceledOnTouchOutside(canOutsideCancel);
		// The cancel listener is only registered when outside touch is allowed, so cancels that go
		// through Dialog.cancel reach the listener only in that mode; onKeyUp covers the back key
		// otherwise.
		if(canOutsideCancel){
			setOnCancelListener(mOnCancelListener);
		}
	}

	private OnCancelListener mOnCancelListener = new OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d(TAG, "onClick onCancel");
			if (userChoiceListener != null) {
				userChoiceListener.cancel();
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "onClick dismiss");
			// dismiss does not fire the OnCancelListener, so each button reaches the listener
			// once, through the branch below.
			dismiss();
			int id = v.getId();
			if (id == R.id.dialog_sure_btn) {
				if (userChoiceListener != null) {
					userChoiceListener.sure();
				}
			} else if (id == R.id.dialog_right_coner || id == R.id.dialog_cancel_btn) {
				if (userChoiceListener != null) {
					userChoiceListener.cancel();
				}
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "onKeyUp KEYCODE_BACK");
			// Returning true consumes the key, so the dialog stays open and the listener is not
			// called.
			if(!canBackKeyDissmiss){
				return true;
			}
			// When the outside-cancel listener is set, the default back handling cancels the
			// dialog and onCancel calls cancel(), so it is called here only when it is not.
			if (userChoiceListener != null && !canOutsideCancel) {
				userChoiceListener.cancel();
			}
			
		}
		return super.onKeyUp(keyCode, event);
	}

}
