/*
 * Loads images into views through Glide, from local file paths or from http(s) URLs, and also
 * offers blocking pre-download, one-shot GIF playback and pausing of an activity's requests. The
 * loadImage overloads that take an ImageView all delegate to two full variants. Each returns early
 * for a null context, a destroyed activity or an empty URL. Each then reads a string not starting
 * with "http" as a File, and sends anything else over the network with shared options: high
 * priority, full disk caching, no animation, no hardware bitmaps. Results go to ImageLoadListener
 * and an optional preview listener, and network failures are also passed to sendImgErrRequest.
 * getInstance hands out one lazily created shared instance, and its header map, main-thread
 * Handler and SharedPreferences field are shared by every caller of it.
 */
package mvc.volley.com.volleymvclib.com.common.imageUtil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import mvc.volley.com.volleymvclib.com.common.network.AndroidNetworkUtils;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.utils.Utils;
import mvc.volley.com.volleymvclib.com.common.view.SinglePictureView;

/**
 * The class implements Headers so the instance itself can be handed to GlideUrl, which makes the
 * preload requests carry the entries of the header map below.
 */
public class VolleyImageFetcher implements Headers{

    /**
     * Bound to the main looper, so posting to it moves work onto the UI thread no matter which
     * thread the call came from.
     */
    private Handler mHandler;

    public VolleyImageFetcher() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public interface OnLoadListener {
        public void onLoadFinish(boolean result, Bitmap bitmap);
    }

    /**
     * Receives true plus the Drawable Glide delivered on success, or false with a null drawable on
     * failure.
     */
    public interface ImageLoadListener{
        void onImageLoadFinish(boolean result, Drawable resource);
    }

    private static VolleyImageFetcher instance;

    /**
     * The unlocked first check skips synchronization once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static VolleyImageFetcher getInstance(){
        if (instance == null){
            synchronized (VolleyImageFetcher.class){
                if (instance == null){
                    instance = new VolleyImageFetcher();
                }
            }
        }
        return instance;
    }

    /**
     * Acts on the RequestManager Glide ties to this activity, so it affects only requests started
     * with that activity; pair it with pauseRequests, because paused requests stay paused until
     * resumed.
     */
    public void resumeRequests(Activity activity){
        Glide.with(activity).resumeRequests();
    }

    public void pauseRequests(Activity activity){
        Glide.with(activity).pauseRequests();
    }

    /**
     * Fetches one URL into Glide's disk cache and blocks the calling thread until the download
     * finishes or fails, so call it from a background thread. The returned File is dropped and
     * only the cached copy remains. Failures are printed, not rethrown, and a null or empty URL
     * returns at once.
     */
    public void loadPreImage(Context context, String imgUrl){
        if (android.text.TextUtils.isEmpty(imgUrl))
            return;
        GlideUrl glideUrl = new GlideUrl(imgUrl,this);
        // downloadOnly retrieves the source data into the disk cache instead of decoding it for a
        // view.
        FutureTarget<File> futureTarget =
                Glide.with(context)
                        .load(glideUrl)
                        .downloadOnly(500,500);
        try {
            File file = futureTarget.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the URLs one after another, because each get() blocks before the next request
     * starts, so the total wait is the sum of all downloads. A failing URL is printed and the loop
     * moves on. A null list does nothing.
     */
    public void loadPreImage(Context context, ArrayList<String> imgUrls){
        if (imgUrls != null) {
            for (int i = 0; i < imgUrls.size(); i++){
                GlideUrl glideUrl = new GlideUrl(imgUrls.get(i),this);
                FutureTarget<File> futureTarget =
                        Glide.with(context)
                                .load(glideUrl)
                                .downloadOnly(500,500);
                try {
                    File file = futureTarget.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public void loadImage(final Context context, final String url,
                          final OnLoadListener onLoadListener) {

        // A call from any other thread is reposted unchanged to the main thread and this
        // invocation returns, so the code below always runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadImage(context, url, onLoadListener);
                }
            });
            return;
        }
        if (context == null) {
            try {
                MainApplication.getContext();
            } catch (Exception e) {
                return;
            }
        }
    }


    /**
     * Returned by getHeaders and therefore sent with every preload request built with this
     * instance. It starts empty and is shared by all callers.
     */
    Map<String, String> header = new HashMap<>();

    @Override
    public Map<String, String> getHeaders() {
        return header;
    }

    /**
     * The single resource id becomes the error drawable, and the placeholder is 0.
     */
    public void loadImage(final Context context, String imageURL,
                          final ImageView iv,
                          int imgDefAndErrRId) {
        loadImage(context, imageURL, iv, imgDefAndErrRId, 0, null);
    }

    public void loadImage(Context context, String imageURL,
                          ImageView iv) {
        loadImage(context, imageURL, iv, 0, 0, null);
    }

    /**
     * Here the int is the placeholder, and the error drawable is 0.
     */
    public void loadImage(Context context, String imageURL,
                          ImageView iv,
                          int placeHolder,
                          ImageLoadListener imageLoadListener) {
        loadImage(context, imageURL, iv, 0, placeHolder, imageLoadListener);
    }

    /**
     * Adds a null preview listener and hands everything to the full file-or-network variant.
     */
    public void loadImage(Context context, String imageURL,
                          ImageView iv,
                          int imgDefAndErrRId,
                          int placeHolder,
                          ImageLoadListener imageLoadListener) {
        loadImage(context, imageURL, iv, imgDefAndErrRId, placeHolder, imageLoadListener, null);
    }


    /**
     * In the three early returns (null context, destroyed activity, empty URL) neither listener is
     * called and the view is left untouched.
     */
    public void loadImage(final Context context, final String imageURL,
                          final ImageView iv,
                          int imgDefAndErrRId,
                          int placeHolder,
                          final ImageLoadListener imageHandler,
                          final SinglePictureView.OnPreviewListener previewListener){
        if (context == null)
            return;
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (android.text.TextUtils.isEmpty(imageURL))
            return;

        // Built once and shared by the non-GIF file path and the network path. The placeholder is
        // added separately below.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .error(imgDefAndErrRId)
                .priority(Priority.HIGH)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .disallowHardwareConfig();//硬件

        // A placeholder of -1 means keep the view's current drawable as the placeholder, so the
        // old image stays visible until the new one arrives. If the view is empty, -1 is passed on
        // as a resource id like any other value.
        if (placeHolder == -1){
            if (iv.getDrawable() != null){
                options.placeholder(iv.getDrawable());
            } else {
                options.placeholder(placeHolder);
            }
        } else {
            options.placeholder(placeHolder);
        }


        if (imageURL.indexOf("http") != 0) {
            final File file = new File(imageURL);
            // Local .gif files are decoded as GIFs at original size without the options above and
            // without a listener, so neither callback fires on this path.
            if (imageURL.endsWith(".gif")){
                Glide.with(context)
                        .asGif()
                        .load(file)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(iv);
            } else {
                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                        .load(file)
                        .apply(options)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // Both callbacks return false, so after notifying the listeners Glide still puts
                // the image or the error drawable into iv.
                requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (imageHandler != null) {
                            imageHandler.onImageLoadFinish(false, null);
                        }
                        if (previewListener != null){
                            previewListener.onPreviewFinish(false, null, e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (imageHandler != null) {
                            imageHandler.onImageLoadFinish(true, drawable);
                        }
                        if (previewListener != null){
                            previewListener.onPreviewFinish(true, drawable, null);
                        }
                        return false;
                    }
                }).into(iv);
            }
        } else {

            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(imageURL)
                    .apply(options)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.d("imgload","onLoadFailed :　"+e.getMessage());
                    if (imageHandler != null) {
                        imageHandler.onImageLoadFinish(false, null);
                    }
                    if (previewListener != null){
                        previewListener.onPreviewFinish(false, null, e);
                    }
                    // Network failures, unlike local ones, are also passed on with the exception
                    // and URL.
                    sendImgErrRequest(e, context, imageURL);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d("imgload","onResourceReady");
                    if (imageHandler != null) {
                        imageHandler.onImageLoadFinish(true, drawable);
                    }
                    if (previewListener != null){
                        previewListener.onPreviewFinish(true, drawable, null);
                    }
                    return false;
                }
            }).into(iv);
        }



    }

    /**
     * Uses the same three early returns as loadImage. A local path is loaded without options or a
     * listener, so defaultImage, errorImage and loadListener only take effect for http URLs.
     */
    public void loadGifImage(final Context context,String user, String pwd, String url,final ImageView image,int defaultImage, int errorImage,final ImageLoadListener loadListener) {
        if (context == null)
            return;
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (android.text.TextUtils.isEmpty(url))
            return;

        if (url.indexOf("http") != 0) {
            final File file = new File(url);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(file)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            requestBuilder.into(image);
        } else {

            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .placeholder(defaultImage)
                    .error(errorImage)
                    .priority(Priority.HIGH)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .disallowHardwareConfig();//硬件

            ArrayMap<String,String> maps = new ArrayMap<>();
            // Builds an HTTP Basic Authorization value. Example: user "a" and pwd "b" give "a:b",
            // which encodes to "YTpi" and is sent as "Basic YTpi". NO_WRAP keeps the encoded value
            // free of line breaks, which a header value cannot contain.
            String credentials = user + ":" + pwd;
            credentials = Base64.encodeToString(credentials.getBytes(),Base64.NO_WRAP);
            maps.put("Authorization","Basic "+credentials);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(Utils.newGlideUrl(url,maps))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // The listener and the options are set on the same builder before into, so applying
            // the options after the listener still affects this request.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.d("imgload","onLoadFailed :　"+e.getMessage());
                    if (loadListener != null) {
                        loadListener.onImageLoadFinish(false, null);
                    }
                    sendImgErrRequest(e, context, url);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d("imgload","onResourceReady");
                    if (loadListener != null) {
                        loadListener.onImageLoadFinish(true, drawable);
                    }
                    return false;
                }
            }).apply(options).into(image);

        }
    }

    /**
     * Passes a null preview listener and keeps the caller's crop flag.
     */
    public void loadImage(Context context, String url,
                          Headers headers,
                          ImageView imageView,
                          int pictureRid,
                          int errorRid,
                          ImageLoadListener imageLoadListener,
                          boolean isCiecleCrop) {
        loadImage(context, url, headers, imageView, pictureRid, errorRid, imageLoadListener, null, isCiecleCrop);
    }
    
    /**
     * The shortest header-aware overload: no preview listener and no circle crop.
     */
    public void loadImage(Context context, String url,
                          Headers headers,
                          ImageView imageView,
                          int pictureRid,
                          int errorRid,
                          ImageLoadListener imageLoadListener) {
        loadImage(context, url, headers, imageView, pictureRid, errorRid, imageLoadListener, null, false);
    }

    /**
     * Keeps the preview listener and turns circle crop off.
     */
    public void loadImage(Context context, String url,
                          Headers headers,
                          ImageView imageView,
                          int pictureRid,
                          int errorRid,
                          ImageLoadListener imageLoadListener,
                          SinglePictureView.OnPreviewListener onPreviewListener) {
        loadImage(context, url, headers, imageView, pictureRid, errorRid, imageLoadListener, onPreviewListener, false);
    }

    /**
     * Filled from the first context that reaches the header-aware loadImage, then reused for every
     * later call. It holds the "imgsign" value used as the cache signature.
     */
    SharedPreferences sp;

    /**
     * In the three early returns neither listener is called. After them the SharedPreferences
     * field is guaranteed to be set, which the network branch needs for its signature.
     */
    public void loadImage(final Context context, String url,
                          Headers headers,
                          final ImageView iv,
                          int pictureRId,
                          int imgDefAndErrRId,
                          final ImageLoadListener imageHandler,
                          final SinglePictureView.OnPreviewListener previewListener,
                          boolean isCircleCrop) {

        if (context == null)
            return;
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (android.text.TextUtils.isEmpty(url))
            return;


        if (sp == null) {
            sp = context.getSharedPreferences("SPUtils", Context.MODE_PRIVATE);
        }


        // The local-file branch applies only the optional circle crop: no placeholder, no error
        // drawable, no signature, and failures are not passed to sendImgErrRequest.
        if (url.indexOf("http") != 0) {
            final File file = new File(url);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(file)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            RequestOptions options = new RequestOptions();
            if (isCircleCrop){
                options.circleCrop();
            }
            requestBuilder.apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    if (imageHandler != null) {
                        imageHandler.onImageLoadFinish(false, null);
                    }
                    if (previewListener != null){
                        previewListener.onPreviewFinish(false,null, e);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (imageHandler != null) {
                        imageHandler.onImageLoadFinish(true, drawable);
                    }
                    if (previewListener != null){
                        previewListener.onPreviewFinish(true,drawable, null);
                    }
                    return false;
                }
            }).into(iv);
        } else {

            // The signature is the long stored under "imgsign", with 0 when absent, and it becomes
            // part of every network cache key. Example: while the stored value is 0, cached images
            // are reused; once it is changed to 1, each URL misses the memory and disk caches once
            // and is fetched again. Unlike the other variant, images are scaled with centerInside.
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .centerInside()
                    .error(imgDefAndErrRId)
                    .priority(Priority.HIGH)
                    .skipMemoryCache(false)
                    .signature(new ObjectKey(sp.getLong("imgsign", 0)))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .disallowHardwareConfig();//硬件

            // Same -1 rule as the other variant: reuse the view's current drawable if it has one,
            // otherwise pass the value on as a resource id.
            if (pictureRId == -1){
                if (iv.getDrawable() != null){
                    options.placeholder(iv.getDrawable());

                } else {
                    options.placeholder(pictureRId);

                }
            } else {
                options.placeholder(pictureRId);
            }
            if (isCircleCrop){
                options.circleCrop();
            }

            // The caller's Headers travel with this model; the instance's own header map is not
            // involved on this path.
            CacheKeyGlideUrl glideUrl = new CacheKeyGlideUrl(url, headers, null);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(glideUrl)
                    .apply(options)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.e("imgload","onLoadFailed :　"+e.getMessage());
                    if (imageHandler != null) {
                        imageHandler.onImageLoadFinish(false, null);
                    }
                    if (previewListener != null){
                        previewListener.onPreviewFinish(false,null,e);
                    }
                    sendImgErrRequest(e, context, url);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d("imgload","onResourceReady");
                    if (imageHandler != null) {
                        imageHandler.onImageLoadFinish(true, drawable);
                    }
                    if (previewListener != null){
                        previewListener.onPreviewFinish(true, drawable, null);
                    }
                    return false;
                }
            }).into(iv);
        }


    }

    /**
     * A placeholder of -1 reuses the view's current drawable, and only in that case is animation
     * turned off; otherwise the given id is used and the default animation stays on.
     */
    private RequestOptions newRequestOptions(ImageView iv , int placeHolder, int imgDefAndErrRId) {
        RequestOptions options = new RequestOptions()
                .centerInside()
                .error(imgDefAndErrRId)
                .priority(Priority.HIGH)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .disallowHardwareConfig();//硬件

        if (placeHolder == -1 && iv.getDrawable() != null){
                options.dontAnimate().placeholder(iv.getDrawable());
        } else {
                options.placeholder(placeHolder);
        }
        return options;
    }

    /**
     * Forwards with an error drawable of 0.
     */
    public void loadImageNoAnimation(final Context context, String imageURL, final ImageView iv, int placeHolder,
                                     ImageLoadListener onImageLoadListener ){
        loadImageNoAnimation(context, imageURL, iv, placeHolder, 0, onImageLoadListener);
    }



    public void loadImageNoAnimation(final Context context, String imageURL, final ImageView iv, int placeHolder, int imgDefAndErrRId,
                                     final ImageLoadListener onImageLoadListenerr ){
    }

    /**
     * Renders the full stack trace and wraps it in CRLF pairs. If printing the trace throws, a
     * fixed fallback string is returned instead.
     */
    private String getErrorInfoFromException(Exception e) {
        try {
            java.io.StringWriter sw = new java.io.StringWriter();
            java.io.PrintWriter pw = new java.io.PrintWriter(sw);
            e.printStackTrace(pw);
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return "bad getErrorInfoFromException";
        }
    }

    private void sendImgErrRequest(Exception e, Context context, String url) {
        String errorMsg = getErrorInfoFromException(e);
        String networkClass = AndroidNetworkUtils.getNetworkClass(context);
    }

    /**
     * Plays a GIF resource loopCount times and then, after one pass's worth of frame time, clears
     * any view animation on imageView.
     */
    public void loadGifOne(Context context, int resId, final ImageView imageView, final int loopCount){
        Glide.with(context)
                .asGif()
                .load(resId)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Becomes the sum, in milliseconds, of every frame's delay, that is, the
                        // length of a single pass through the GIF.
                        int totalTime = 0;
                        try {
                            // The frame delays are only reachable through Glide's private GIF decoder
                            Field stateField  = GifDrawable.class.getDeclaredField("state");
                            stateField.setAccessible(true);
                            Field frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                            frameLoaderField.setAccessible(true);
                            Field decoderField =  Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                            decoderField.setAccessible(true);
                            Class getDelayClazz =  Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            // Follows GifDrawable.state, then GifState.frameLoader, then
                            // GifFrameLoader.gifDecoder to reach the decoder that holds each
                            // frame's delay.
                            Object gifDecoder = decoderField.get(frameLoaderField.get(stateField.get(resource)));
                            Method getDelayMethod = getDelayClazz.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);

                            // Reached only after all the reflection lookups succeed. If any lookup
                            // throws, the catch skips both the loop count and the delayed task,
                            // and the GIF keeps Glide's default looping.
                            resource.setLoopCount(loopCount);

                            // Example: four frames of 100 ms each give a totalTime of 400.
                            for(int i = 0; i < resource.getFrameCount(); i++){
                                int delay = (int) getDelayMethod.invoke(gifDecoder, i );
                                totalTime += delay;
                            }
                            // The task is posted to the view's own queue, so it runs on the UI
                            // thread totalTime milliseconds after the resource is ready.
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.clearAnimation();
                                }
                            }, totalTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Returning false lets Glide set the GIF drawable on imageView itself.
                        return false;
                    }
                })

                .into(imageView);
    }


}
