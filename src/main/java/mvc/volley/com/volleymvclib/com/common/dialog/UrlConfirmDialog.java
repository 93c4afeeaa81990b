/*
 * The AlertDialog and its single text field are built once in the private constructor, reached
 * through newInstance; showDialog only shows it again. The OK handler reads the listener at click
 * time, so setUrlListener may be called before or after showDialog.
 */
package mvc.volley.com.volleymvclib.com.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import mvc.volley.com.volleymvclib.R;

/**
 * Asks for the address of a link; OK hands the typed address, if any, to the listener.
 */
public class UrlConfirmDialog {
    private AlertDialog dialog;
    private EditText etUrl;
    private OnConirmUrlListener urlListener;

    public static UrlConfirmDialog newInstance(Context context) {
        return new UrlConfirmDialog(context);
    }

    private UrlConfirmDialog(Context context) {
        etUrl = new EditText(context);
        // The URI variation gives a keyboard suited to typing addresses.
        etUrl.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        etUrl.setHint(R.string.url_confirm_hint);
        dialog = new AlertDialog.Builder(context).setTitle(R.string.url_confirm_title).setView(etUrl)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Trimmed, so input of only spaces counts as empty; empty input or no
                        // listener means no callback, though the dialog still closes.
                        String url = etUrl.getText().toString().trim();
                        if (urlListener != null && !TextUtils.isEmpty(url)) {
                            urlListener.onConfirmUrl(url);
                        }
                    }
                }).create();
    }

    public void setUrlListener(OnConirmUrlListener urlListener) {
        this.urlListener = urlListener;
    }

    public void showDialog() {
        dialog.show();
    }

    public interface OnConirmUrlListener {
        void onConfirmUrl(String url);
    }
}
