package com.cn.zalrevo.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads over OkHttp; answers come back on the main thread.
 */
public class OkHttpUtil {
    /**
     * One client for all uploads so its connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp runs callbacks on its own threads. The listener is always called through this
     * main-thread handler.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnDataListener {
        void onResponse(String url, String result);

        void onFailure(String errorNo, String msg);
    }

    /**
     * Posts a multipart form: each param as a field and the file as the "file" part. A non-2xx
     * answer is a failure with the HTTP status as errorNo; a transport error has errorNo "-1".
     * requestCode is not used; tag (may be null) becomes the request's tag.
     */
    public static void postStream(final String url, int requestCode, HashMap<String, String> params, File file, Object tag, final OnDataListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must not be null. An empty map sends only the file.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // The file is streamed from disk when the request is sent, not read here.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
        Request request = new Request.Builder().url(url).tag(tag).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getMessage() may be null.
                        listener.onFailure("-1", e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here, off the main thread, and the response closed before
                // handing over. string() holds the whole body in memory.
                final String body = response.body().string();
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx is success. Other codes pass the body as the message.
                        if (code >= 200 && code < 300) {
                            listener.onResponse(url, body);
                        } else {
                            listener.onFailure(code + "", body);
                        }
                    }
                });
            }
        });
    }
}
