/*
 * Wraps Glide behind a lazily created singleton that shows images in ImageViews, preloads files
 * into the disk cache and plays a raw GIF a set number of times. The short loadImage overloads
 * fill in defaults (0 for missing error or placeholder resources, null for listeners) and forward
 * to a fully specified loader. In each full loader (the listener-taking loadImage, loadGifImage
 * and the credentialed loadImage), a string that does not begin with "http" is loaded as a local
 * file with no options or callbacks. A network URL gets high priority, full disk caching, no
 * hardware bitmaps and a listener that reports the outcome to the optional callbacks. The instance
 * also supplies the headers for preload requests, and the credentialed loader reads a cache
 * signature from shared preferences opened on its first call.
 */
package mvc.volley.com.volleymvclib.com.common.imageUtil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import mvc.volley.com.volleymvclib.com.common.network.AndroidNetworkUtils;
import mvc.volley.com.volleymvclib.com.common.utils.Utils;
import mvc.volley.com.volleymvclib.com.common.view.SinglePictureView;

public class ImageFetcher implements Headers{

    private static ImageFetcher instance;

    /**
     * Stays null until the first credentialed loadImage call opens "SPUtils", then is reused for
     * every later call.
     */
    SharedPreferences sp;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner one stops two threads that both saw null from each building an instance.
     */
    public static ImageFetcher getInstance() {
        if (instance == null) {
            synchronized (ImageFetcher.class) {
                if (instance == null) {
                    instance = new ImageFetcher();
                }
            }
        }
        return instance;
    }
    public void resumeRequests(Activity activity) {
        Glide.with(activity).resumeRequests();
    }

    /**
     * Loads for this activity stay held after this call until resumeRequests is called on the same
     * activity.
     */
    public void pauseRequests(Activity activity) {
        Glide.with(activity).pauseRequests();
    }
    /**
     * Downloads the URL into Glide's disk cache and blocks the calling thread in target.get()
     * until the file is ready. The File is not used afterwards; interruption or a failed download
     * is only printed.
     */
    public void loadPreImage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Passing this as Headers makes the request send the header map below, which starts empty.
        GlideUrl glideUrl = new GlideUrl(url, this);
        File file = null;
        FutureTarget<File> target = Glide.with(context).load(glideUrl).downloadOnly(500,500);
        try {
            file = target.get();
            //这里就直接获取到缓存文件了
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same blocking preload for each URL in turn, so the total wait is the sum of all downloads; a
     * failed URL is printed and the loop goes on to the next one.
     */
    public void loadPreImage(Context context, ArrayList<String> urls) {
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.size() ; i++) {
            GlideUrl glideUrl = new GlideUrl(urls.get(i), this);
            File file = null;
            FutureTarget<File> target = Glide.with(context).load(glideUrl).downloadOnly(500,500);
            try {
                file = target.get();
                //这里就直接获取到缓存文件了
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returned as-is by getHeaders, so any entry put here is sent with every later preload
     * request.
     */
    Map<String, String> header = new HashMap<>();

    @Override
    public Map<String, String> getHeaders() {
        return header;
    }




    /**
     * Forwards with placeholder 0 and no listeners to the fully specified overload.
     */
    public void loadImage(final Context context, String url, ImageView imageView, final int error) {
        loadImage(context, url, imageView, error, 0, null);
    }

    /**
     * 加载网络图片
     * */
    public void loadImage(final Context context, String url, ImageView imageView) {

        loadImage(context, url, imageView, 0, 0, null);
    }
    public void loadImage(final Context context, String url, ImageView imageView, final int placeHolder, ImageLoadListener imageLoadListener) {

        loadImage(context, url, imageView, 0, placeHolder, imageLoadListener);
    }
    public void loadImage(final Context context, String url, ImageView imageView, final int error,final int placeHolder, ImageLoadListener imageLoadListener) {
        loadImage(context, url, imageView, error, placeHolder, imageLoadListener, null);
    }
    /**
     * 加载网络图片
     * */
    public void loadImage(final Context context, String imageURL, ImageView imageView, final int error,final int placeHolder, final ImageLoadListener imageHandler, SinglePictureView.OnPreviewListener mOnPreviewListener) {
        if (TextUtils.isEmpty(imageURL)) {
            return;
        }
        // Anything not starting with "http" is read as a file path, e.g. "/sdcard/test.png"; that
        // branch ignores error and placeHolder and never calls either listener.
        if (imageURL.indexOf("http") != 0) {
            File file = new File(imageURL);
            Glide.with(context).load(file).into(imageView);
        }else {
            RequestOptions options = new RequestOptions();
            options.placeholder(placeHolder).centerInside()
                    .error(error)
                    .priority(Priority.HIGH)
                    .skipMemoryCache(false)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .disallowHardwareConfig(); // 不使用硬件位图
            Glide.with(context)
                    .load(imageURL).apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.d("imgload", "onLoadFailed");
                            if(imageHandler!=null){
                                imageHandler.onImageLoadFinish(false, null);
                            }
                            if (mOnPreviewListener != null){
                                mOnPreviewListener.onPreviewFinish(false,null,e);
                            }

                            sendImgErrRequest(e, context, imageURL);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.d("imgload", "onResourceReady");
                            if(imageHandler!=null){
                                imageHandler.onImageLoadFinish(true, resource);
                            }

                            if (mOnPreviewListener != null){
                                mOnPreviewListener.onPreviewFinish(true,resource,null);
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }
    /**
     * Works like loadImage but sends an HTTP Basic Authorization header with the network request,
     * and it has no preview callback. Unlike the credentialed loadImage, it does not check for a
     * null context or a destroyed activity.
     */
    public void loadGifImage(final Context context,String username, String password, String imageURL, ImageView imageView, final int error,final int placeHolder, final ImageLoadListener imageHandler) {

        if (TextUtils.isEmpty(imageURL)) {
            return;
        }
        if (imageURL.indexOf("http") != 0) {
            File file = new File(imageURL);
            Glide.with(context).load(file).into(imageView);
        }else {
            RequestOptions options = new RequestOptions();
            options.placeholder(placeHolder).centerInside()
                    .error(error)
                    .priority(Priority.HIGH)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .disallowHardwareConfig(); // 不使用硬件位图

            ArrayMap<String, String> headers = new ArrayMap<String, String>();
            // For user "u" and password "p" the value is "Basic " plus the Base64 of "u:p".
            // NO_WRAP keeps the encoding on one line, because a line break inside a header value
            // would break the header.
            headers.put("Authorization", "Basic " + Base64.encodeToString((username+":"+password).getBytes(), Base64.NO_WRAP));
            Glide.with(context)
                    .load(Utils.newGlideUrl(imageURL, headers))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.d("imgload", "onLoadFailed");
                            if(imageHandler!=null){
                                imageHandler.onImageLoadFinish(false, null);
                            }
                            sendImgErrRequest(e, context, imageURL);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.d("imgload", "onResourceReady");
                            if(imageHandler!=null){
                                imageHandler.onImageLoadFinish(true, resource);
                            }
                            return false;
                        }
                    })
                    .apply(options).into(imageView);
        }
    }
    //加载带用户名密码的图片
    public void loadImage(final Context context,String username, String password, String imageURL, ImageView imageView, final int error,final int placeHolder, final ImageLoadListener imageHandler) {
        loadImage(context, username, password, imageURL, imageView, error, placeHolder, imageHandler, null);
    }
    //加载带用户名密码的图片
    public void loadImage(final Context context,String username, String password, String imageURL, ImageView imageView, final int error,final int placeHolder, final ImageLoadListener imageHandler, SinglePictureView.OnPreviewListener mOnPreviewListener) {
        // Returns before calling Glide for a null context or a destroyed activity, because
        // Glide.with refuses to start a load for a destroyed activity.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (TextUtils.isEmpty(imageURL)) {
            return;
        }

        // Opened lazily with the first context passed in and kept in the singleton for all later
        // calls.
        if(sp==null){
            sp= context.getSharedPreferences("SPUtils",Context.MODE_PRIVATE);
        }

        if (imageURL.indexOf("http") != 0) {
            File file = new File(imageURL);
            Glide.with(context).load(file).into(imageView);
        }else {
            // The signature adds the stored "imgsign" long (0 if never written) to the cache key.
            // Writing a new value there makes every later load miss the old entries and fetch
            // again.
            RequestOptions options = new RequestOptions();
            options.centerInside()
                    .error(error)
                    .priority(Priority.HIGH)
                    .skipMemoryCache(false)
                    .signature(new ObjectKey(sp.getLong("imgsign",0L)))//设置图片过期key
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .disallowHardwareConfig(); // 不使用硬件位图
                // A placeHolder of -1 keeps the view's current drawable as the placeholder and
                // turns off the transition, so a reload shows no blank frame. If the view is
                // empty, -1 itself is passed as the placeholder resource.
                if(placeHolder==-1){
                    if(imageView.getDrawable() != null){
                        options.dontAnimate().placeholder(imageView.getDrawable());
                    }else {
                        options.placeholder(placeHolder);
                    }
                }else {
                    options.placeholder(placeHolder);
                }

            // The credentials travel only as a request header. GlideUrl's cache key is built from
            // the URL, so different users loading one URL share a cache entry.
            GlideUrl glideUrl = new GlideUrl(imageURL, new LazyHeaders.Builder().addHeader("Authorization","Basic " + Base64.encodeToString((username+":"+password).getBytes(), Base64.NO_WRAP)).build());

            Glide.with(context)
                    .load(glideUrl).apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.d("imgload", "onLoadFailed");
                            if(imageHandler!=null){
                                imageHandler.onImageLoadFinish(false, null);
                            }
                            if (mOnPreviewListener != null){
                                mOnPreviewListener.onPreviewFinish(false,null,e);
                            }
                            sendImgErrRequest(e, context, imageURL);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.d("imgload", "onResourceReady");
                            if(imageHandler!=null){
                                imageHandler.onImageLoadFinish(true, resource);
                            }

                            if (mOnPreviewListener != null){
                                mOnPreviewListener.onPreviewFinish(true,resource,null);
                            }


                            return false;
                        }
                    })
                    .into(imageView);
        }

    }

    /**
     * Called only on the network path; resource is null whenever success is false.
     */
    public interface ImageLoadListener{
        void onImageLoadFinish(boolean success, Drawable resource);
    }

    public interface OnLoadListener{
        void onLoadFinish(boolean success, Bitmap bmp);
    }

    /**
     * 构建通用的 RequestOptions
     *
     * @param loaderImageView ImageView
     * @return RequestOptions
     */
    private RequestOptions newRequestOptions(ImageView loaderImageView, int placeHolder, int error) {
        // Same options as the credentialed loader but without the signature. Reusing the view's
        // drawable needs both -1 and a non-null drawable; every other case passes placeHolder as a
        // resource id.
        RequestOptions options = new RequestOptions();
        options.centerInside()
                .error(error)
                .priority(Priority.HIGH)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .disallowHardwareConfig(); // 不使用硬件位图
        if (placeHolder == -1 && loaderImageView.getDrawable() != null) {
            // 以当前图片作占位图，不做动画
            options.dontAnimate().placeholder(loaderImageView.getDrawable());
        } else {
            options.placeholder(placeHolder);
        }
        return options;
    }
    /**
     * @param context       Context
     * @param imageURL      Url 或者 本地路径:比如 /sdcard/test.png
     * @param loaderImage   ImageView
     * @param downLoadImage 网络请求图片
     */
    public void loadImageNoAnimation(final Context context, String imageURL, ImageView loaderImage, final int downLoadImage, final ImageLoadListener imageHandler) {

        loadImageNoAnimation(context, imageURL, loaderImage, downLoadImage, 0, imageHandler);
    }


    /**
     * 空实现
     */
    public void loadImageNoAnimation(final Context context, String imageURL, ImageView loaderImage, final int downLoadImage, final int errorImage, final ImageLoadListener imageHandler) {
    }


    /**
     * Renders the stack trace into a string wrapped in CRLF pairs; if printing throws, a fixed
     * message is returned instead.
     */
    private String getErrorInfoFromException(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
        }
        return "bad getErrorInfoFromException";
    }

    private void sendImgErrRequest(Exception e, Context context, String url) {
        String errorInfo = getErrorInfoFromException(e);
        String networkType = AndroidNetworkUtils.getNetworkClass(context);
    }

    /**
     * Plays a GIF from a raw resource loopCount times and schedules clearAnimation on the view
     * once one pass of all frames has elapsed. The delay is measured from the moment the resource
     * is ready.
     */
    public void loadGifOne(Context context,int rawId, final ImageView imageView, final int loopCount){
        Glide.with(context).asGif()
                .load(rawId)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            // Frame delays are read through reflection along state, frameLoader
                            // and gifDecoder, then getDelay(i). These private names must match the
                            // Glide classes on the classpath. If any lookup fails, the catch
                            // prints the error, and setLoopCount and the scheduled clear are both
                            // skipped.
                            Field gifStateField = GifDrawable.class.getDeclaredField("state");
                            gifStateField.setAccessible(true);
                            Class gifStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field gifFrameLoaderField = gifStateClass.getDeclaredField("frameLoader");
                            gifFrameLoaderField.setAccessible(true);
                            Class gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field gifDecoderField = gifFrameLoaderClass.getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);
                            Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            Object gifDecoder = gifDecoderField.get(gifFrameLoaderField.get(gifStateField.get(resource)));
                            Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);
                            //设置播放次数
                            resource.setLoopCount(loopCount);
                            //获得总帧数
                            int count = resource.getFrameCount();
                            // Example: three frames with delays of 100, 100 and 200 ms give a
                            // duration of 400, so clearAnimation runs 400 ms after the resource is
                            // ready. Only one pass is summed, whatever loopCount is.
                            int duration = 0;
                            for (int i = 0; i < count; i++) {
                                //计算每一帧所需要的时间进行累加
                                duration += (int) getDelayMethod.invoke(gifDecoder, i);
                            }
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //所有帧时长累计过后，清除动画
                                    imageView.clearAnimation();
                                }
                            }, duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide put the GIF into imageView as usual.
                        return false;
                    }
                })
                .into(imageView);
    }
}
