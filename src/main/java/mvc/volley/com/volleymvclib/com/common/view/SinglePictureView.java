/*
 * Shows one picture, from a local path or a URL, in a ScaleImageView, with a spinner while the
 * load runs. Each doDisplay overload sizes the image view and posts a task that clears it and
 * passes the path to VolleyImageFetcher. The shared imageLoadListener keeps the result as a Bitmap
 * and hides the spinner when the fetcher reports back. An empty path skips loading and shows a
 * fixed placeholder. The posted task reads mHeaders and mOnPreviewListener when it runs, so both
 * must be set by then.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.Headers;

import java.io.File;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.imageUtil.VolleyImageFetcher;
import mvc.volley.com.volleymvclib.com.common.utils.PhotoUtils;
import mvc.volley.com.volleymvclib.com.common.utils.Utils;
import mvc.volley.com.volleymvclib.com.view.ScaleImageView;

public class SinglePictureView extends RelativeLayout
{
	private static final String TAG = "SinglePictureView";

	/**
	 * Null until imageLoadListener first runs. After that it holds the loaded picture, or the
	 * decoded bg_item_up resource when the fetcher gave no drawable.
	 */
	private Bitmap bitmap;
	private Context context;
	/**
	 * Sent only with the server-path load in the overload that takes a serviceUrl.
	 */
	private Headers mHeaders;
	private ScaleImageView largeImageView;
	public ProgressBar progressBar;
	private OnPreviewListener mOnPreviewListener;
 
	public SinglePictureView(Context context) 
	{
		super(context);
		commonInit(context);
	}
	
	public SinglePictureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		commonInit(context);
	}

	public SinglePictureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		commonInit(context);
	}

	/**
	 * Inflates single_picture_view with this layout as its parent, so those views become children
	 * here. Every constructor calls this, so largeImageView and progressBar exist before any
	 * doDisplay.
	 */
	private void commonInit(Context context)
	{
		this.context = context;
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.single_picture_view, this);
		largeImageView = (ScaleImageView) view.findViewById(R.id.iv_large_preview);
		progressBar = (ProgressBar) view.findViewById(R.id.loading_single_picture);
	}

	/**
	 * Uses the chat default and error drawables as the placeholder and error images.
	 */
	public void doDisplay(final String path, final int galleryWidth, final int galleryHeight)
	{
		doDisplay(path, galleryWidth, galleryHeight, R.drawable.chat_img_default_white, R.drawable.chat_img_error_white);
	}

	/**
	 * Shows the spinner at once, then posts the sizing and loading onto largeImageView's queue so
	 * they run after the current UI pass. For a path that does not start with "http", the spinner
	 * is hidden right after the load call. For a URL, the spinner stays until imageLoadListener
	 * runs.
	 */
	public void doDisplay(final String path, final int galleryWidth, final int galleryHeight, final int resDefaultId, final int resErrorId)
	{
		if (!Utils.isEmpty(path))
		{
			Log.d("a", "------doDisplay path=" + path);
			progressBar.setVisibility(View.VISIBLE);
			largeImageView.post(new Runnable() {
				@Override
				public void run() {
					// The cast requires the image view's parent in single_picture_view to be a
					// FrameLayout. Setting the gallery width and height fixes the picture's box
					// before the load starts.
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) largeImageView.getLayoutParams();
					layoutParams.width = galleryWidth;
					layoutParams.height = galleryHeight;
					largeImageView.setLayoutParams(layoutParams);
					// Clearing the old drawable first keeps the previous picture from showing
					// while the new one loads.
					largeImageView.setImageDrawable(null);

					if (!(path.indexOf("http") == 0)){
						VolleyImageFetcher.getInstance().loadImage(context, path, largeImageView, resErrorId, resDefaultId, imageLoadListener, mOnPreviewListener);
						largeImageView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}else {
						VolleyImageFetcher.getInstance().loadImage(context, path, largeImageView, resErrorId, resDefaultId, imageLoadListener, mOnPreviewListener);
					}
				}
			});
		}
		else
		{
			Log.d("a", "------doDisplay");
			// With no path, nothing is fetched. The view gets the same size and the bg_item_up_s
			// placeholder, and the spinner is hidden.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) largeImageView.getLayoutParams();
			layoutParams.width = galleryWidth;
			layoutParams.height = galleryHeight;
			largeImageView.setLayoutParams(layoutParams);
			largeImageView.setImageResource(R.drawable.bg_item_up_s);
			progressBar.setVisibility(View.GONE);
		}
	}

    /**
     * Same as the full serviceUrl form, using the chat default and error drawables.
     */
    public void doDisplay(final String path, final int galleryWidth, final int galleryHeight, final String space, final String uuid, final String serviceUrl){
        doDisplay(path, galleryWidth, galleryHeight, space, uuid, serviceUrl, R.drawable.chat_img_default_white, R.drawable.chat_img_error_white);
    }

    /**
     * Unlike the plain overload, a path is loaded locally only if it lacks a leading "http" and
     * names an existing file. Every other path goes through the load that carries mHeaders.
     */
    public void doDisplay(final String path, final int galleryWidth, final int galleryHeight, final String space, final String uuid, final String serviceUrl, final int resDefaultId, final int resErrorId){
        if (!Utils.isEmpty(path))
        {
            Log.d("a", "------doDisplay path=" + path);
            progressBar.setVisibility(View.VISIBLE);
            largeImageView.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) largeImageView.getLayoutParams();
                    layoutParams.width = galleryWidth;
                    layoutParams.height = galleryHeight;
                    largeImageView.setLayoutParams(layoutParams);
                    largeImageView.setImageDrawable(null);

                    // A path that is neither a URL nor a local file is a path on the server.
                    if (!(path.indexOf("http") == 0) && new File(path).exists()){
                        VolleyImageFetcher.getInstance().loadImage(context, path, largeImageView, resErrorId, resDefaultId, imageLoadListener, mOnPreviewListener);
                        largeImageView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }else {
                        // A path with no "http" anywhere is appended to serviceUrl with no
                        // separator added. For example, a serviceUrl ending in "/" plus
                        // "img/a.png" gives that URL followed by img/a.png. A path that contains
                        // "http" is used as given.
                        VolleyImageFetcher.getInstance().loadImage(context, path.indexOf("http") == -1 ? serviceUrl + path : path, mHeaders, largeImageView, resDefaultId, resErrorId, imageLoadListener, mOnPreviewListener);
                    }
                }
            });
        }
        else
        {
            Log.d("a", "------doDisplay");
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) largeImageView.getLayoutParams();
            layoutParams.width = galleryWidth;
            layoutParams.height = galleryHeight;
            largeImageView.setLayoutParams(layoutParams);
            largeImageView.setImageResource(R.drawable.bg_item_up_s);
            progressBar.setVisibility(View.GONE);
        }
    }

	/**
	 * isShown is true only when the spinner and all its ancestors are visible and the view is
	 * attached to a window.
	 */
	public boolean isLoading()
	{
		return progressBar != null && progressBar.isShown();
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public ScaleImageView getLargeImageView()
	{
		return largeImageView;
	}
	
	/**
	 * Runs when the fetcher finishes, for every overload. Whatever isSuccess is, it shows the
	 * image view and hides the spinner.
	 */
	private VolleyImageFetcher.ImageLoadListener imageLoadListener = new VolleyImageFetcher.ImageLoadListener()
	{
		@Override
		public void onImageLoadFinish(boolean isSuccess, Drawable drawable)
		{
			if (drawable != null)
			{
				bitmap = PhotoUtils.drawableToBitmap(drawable);
			}
			else
			{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_item_up);
			}
			largeImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * The posted load task reads this field when it runs, so setting it after doDisplay but before
	 * that task runs still takes effect.
	 */
	public void setOnPreviewListener(OnPreviewListener listener) {
		mOnPreviewListener = listener;
	}

	public Headers getHeaders() {
		return mHeaders;
	}

	public void setHeaders(Headers mHeaders) {
		this.mHeaders = mHeaders;
	}

	public interface OnPreviewListener{

		void onPreviewFinish(boolean isSuccess, Drawable drawable, GlideException exception);
	}
    
}
