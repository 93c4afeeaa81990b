/*
 * Sends HTTP requests through a single shared Volley queue and delivers each result to an
 * IProtocolListener. Each send call takes a fresh sequence number and stores an HttpTask under it
 * in mRequetMap. The HttpTask holds the request, the listener and the class to parse into. The
 * call then queues the request and returns the number. Volley calls back onResponse or
 * onErrorResponse, and each removes the task by that number, so a cancelled or already finished
 * request reports nothing. A response body is parsed with fastjson into the task's class before
 * the listener runs. init must run before any send, because the queue is created there.
 */
package mvc.volley.com.volleymvclib.com.common.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import mvc.volley.com.volleymvclib.com.common.log.DLog;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.HttpTask;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.VolleyRequest;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.VolleyResponse;
import mvc.volley.com.volleymvclib.com.common.utils.Utils;

/**
 * Every VolleyRequest built here gets this instance as its listener, so all results for all
 * methods come back through onResponse and onErrorResponse below.
 */
public class ProtocolManager implements
        VolleyRequest.VolleyRequestListener {

    private static final String TAG = "ProtocolManager";

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static ProtocolManager Instance;
    /**
     * Null until init runs, so a send made before init fails with a NullPointerException at
     * mRequestQueue.add.
     */
    private static RequestQueue mRequestQueue;
    /**
     * Only sendPostJsonRequest reads this flag. When it is false, that request gets a custom retry
     * policy. When it is true, the request keeps its default policy and the flag is reset to
     * false, so setIsRetryPolicy(true) affects just the next JSON post.
     */
    private boolean isRetryPolicy ;
    /**
     * 请求ID 生成器
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    /**
     * Holds the pending tasks by sequence number. An entry is added before its request is queued
     * and removed by whichever of cancelRequest, onResponse or onErrorResponse runs first. Because
     * a ConcurrentHashMap removal hands the task to only one caller, a listener is notified at
     * most once per request.
     */
    protected ConcurrentHashMap<Integer, HttpTask> mRequetMap = new ConcurrentHashMap<Integer, HttpTask>();

    private ProtocolManager() {

    }

    public static ProtocolManager getInstance() {
        if (Instance == null) {
            Instance = new ProtocolManager();
        }
        return Instance;
    }


    public void  setIsRetryPolicy(boolean isRetry){
        isRetryPolicy =isRetry ;
    }

    /**
     * 初始化ProtocolManager
     *
     * @param context
     */
    public void init(Context context) {
        // Calling this again builds a new queue that later sends use. Requests already added stay
        // on the old queue, and their callbacks still resolve through mRequetMap.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    private int getSequenceNumber() {
        // Numbers start at 1 and go up by one per request, across all methods. After
        // Integer.MAX_VALUE they wrap to negative values.
        return mSequenceGenerator.incrementAndGet();
    }

    public int sendOptionsRequest(String url, HashMap<String, String> params, Class<?> className, IProtocolListener listener) {
        // The empty cookie string counts as no cookie in the TextUtils.isEmpty check, so no cookie
        // is set.
        return sendOptionsRequest(url,params,"",className,listener);
    }

    /**
     * Shared send pattern: take a number, replace null params with an empty map, build the request
     * with the given method, attach a non-empty cookie, register the task, queue it and return the
     * number.
     */
    public int sendOptionsRequest(String url, HashMap<String, String> params, String cookies, Class<?> className, IProtocolListener listener) {
        int sequenceNumber = getSequenceNumber();
        if (params == null)
            params = new HashMap<String, String>();
        // autoAddNecessaryParam has an empty body, so the params go out exactly as the caller gave
        // them.
        autoAddNecessaryParam(params);

        VolleyRequest volleyRequest = new VolleyRequest(sequenceNumber, Request.Method.OPTIONS, url, params, this);
        if (!TextUtils.isEmpty(cookies)) {
            volleyRequest.setCookie(cookies);
        }
        HttpTask httpTask = new HttpTask(volleyRequest, listener, className);
        // The task is stored before the request is queued so that no callback can arrive for a
        // number that is not yet in the map.
        mRequetMap.put(Integer.valueOf(sequenceNumber), httpTask);
        mRequestQueue.add(volleyRequest);
        // The caller keeps this number to pass to cancelRequest and to match against the first
        // argument of onProtocoRequestFinish.
        return sequenceNumber;
    }


    public int sendPatchRequest(String url, HashMap<String, String> params, Class<?> className, IProtocolListener listener) {
        return sendPatchRequest(url,params,"",className,listener);
    }

    public int sendPatchRequest(String url, HashMap<String, String> params, String cookies, Class<?> className, IProtocolListener listener) {
        int sequenceNumber = getSequenceNumber();
        if (params == null)
            params = new HashMap<String, String>();
        autoAddNecessaryParam(params);

        // This overload follows the OPTIONS pattern above, with PATCH as the only difference.
        VolleyRequest volleyRequest = new VolleyRequest(sequenceNumber, Request.Method.PATCH, url, params, this);
        if (!TextUtils.isEmpty(cookies)) {
            volleyRequest.setCookie(cookies);
        }
        HttpTask httpTask = new HttpTask(volleyRequest, listener, className);
        mRequetMap.put(Integer.valueOf(sequenceNumber), httpTask);
        mRequestQueue.add(volleyRequest);
        return sequenceNumber;
    }

    /**
     * method is passed straight through as the Volley method value (a Request.Method).
     */
    public int sendHtmlRequest(String url, int method, HashMap<String, String> params, Class<?> className, IProtocolListener listener) {
        return sendHtmlRequest(url,method,params,"",className,listener);
    }
    public int sendHtmlRequest(String url, int method, HashMap<String, String> params, String cookies, Class<?> className, IProtocolListener listener) {
        int sequenceNumber = getSequenceNumber();
        if (params == null)
            params = new HashMap<String, String>();
        autoAddNecessaryParam(params);
        // The int method goes to VolleyRequest unchanged, so any Request.Method value, such as
        // Request.Method.GET (0), selects the verb.
        VolleyRequest volleyRequest = new VolleyRequest(sequenceNumber, method, url, params, this);
        if (!TextUtils.isEmpty(cookies)) {
            volleyRequest.setCookie(cookies);
        }
        HttpTask httpTask = new HttpTask(volleyRequest, listener, className);
        mRequetMap.put(Integer.valueOf(sequenceNumber), httpTask);
        mRequestQueue.add(volleyRequest);
        return sequenceNumber;
    }

    public int sendDeleteRequest(String url, HashMap<String, String> params, Class<?> className, IProtocolListener listener) {
        return sendDeleteRequest(url,params,"",className,listener);
    }

    public int sendDeleteRequest(String url, HashMap<String, String> params, String cookies, Class<?> className, IProtocolListener listener) {
        int sequenceNumber = getSequenceNumber();
        if (params == null)
            params = new HashMap<String, String>();
        autoAddNecessaryParam(params);
        // This overload follows the same pattern, using Request.Method.DELETE.
        VolleyRequest volleyRequest = new VolleyRequest(sequenceNumber, Request.Method.DELETE, url, params, this);
        if (!TextUtils.isEmpty(cookies)) {
            volleyRequest.setCookie(cookies);
        }
        HttpTask httpTask = new HttpTask(volleyRequest, listener, className);
        mRequetMap.put(Integer.valueOf(sequenceNumber), httpTask);
        mRequestQueue.add(volleyRequest);
        return sequenceNumber;
    }


    public int sendPutRequest(String url, HashMap<String, String> params, String cookies, Class<?> className, IProtocolListener listener) {
        int sequenceNumber = getSequenceNumber();
        if (params == null)
            params = new HashMap<String, String>();
        autoAddNecessaryParam(params);
        // This overload follows the same pattern, using Request.Method.PUT. It is the only PUT
        // entry, so the caller supplies cookies explicitly, with an empty string meaning none.
        VolleyRequest volleyRequest = new VolleyRequest(sequenceNumber, Request.Method.PUT, url, params, this);
        if (!TextUtils.isEmpty(cookies)) {
            volleyRequest.setCookie(cookies);
        }
        HttpTask httpTask = new HttpTask(volleyRequest, listener, className);
        mRequetMap.put(Integer.valueOf(sequenceNumber), httpTask);
        mRequestQueue.add(volleyRequest);
        return sequenceNumber;
    }


    public int sendGetRequest(String url, HashMap<String, String> params, Class<?> className, IProtocolListener listener) {
        return sendGetRequest(url,params,"",className,listener);
    }

    public int sendGetRequest(String url, HashMap<String, String> params, String cookies, Class<?> className, IProtocolListener listener) {
        int sequenceNumber = getSequenceNumber();
        if (params == null)
            params = new HashMap<String, String>();
        autoAddNecessaryParam(params);
        VolleyRequest volleyRequest = new VolleyRequest(sequenceNumber, Request.Method.GET, url, params, this);
        if (!TextUtils.isEmpty(cookies)) {
            volleyRequest.setCookie(cookies);
        }
        HttpTask httpTask = new HttpTask(volleyRequest, listener, className);
        mRequetMap.put(Integer.valueOf(sequenceNumber), httpTask);
        mRequestQueue.add(volleyRequest);
        return sequenceNumber;
    }
    /**
     * This overload builds a GET with the params exactly as given and does not call
     * autoAddNecessaryParam.
     */
    public int sendGetRequest(String url, HashMap<String, String> params, String cookies, Class<?> className, IProtocolListener listener,int useappid) {
        int sequenceNumber = getSequenceNumber();
        if (params == null)
            params = new HashMap<String, String>();
        VolleyRequest volleyRequest = new VolleyRequest(sequenceNumber, Request.Method.GET, url, params, this);
        HttpTask httpTask = new HttpTask(volleyRequest, listener, className);
        mRequetMap.put(Integer.valueOf(sequenceNumber), httpTask);
        mRequestQueue.add(volleyRequest);
        return sequenceNumber;
    }

    /**
     * 发送post请求
     *
     * @param url
     * @param params
     * @param className
     * @param listener
     * @return
     */
    public int sendPostRequest(String url, HashMap<String, String> params, Class<?> className, IProtocolListener listener) {
        return sendPostRequest(url,params,"",className,listener);
    }

    /**
     * 发送post请求
     *
     * @param url
     * @param params
     * @param className
     * @param listener
     * @return
     */
    public int sendPostRequest(String url, HashMap<String, String> params,String cookies, Class<?> className, IProtocolListener listener) {
        // Form POST. Unlike the GET, PUT and DELETE paths, the params skip autoAddNecessaryParam.
        // The retry policy is whatever VolleyRequest sets by default.
        int sequenceNumber = getSequenceNumber();
        if (params == null)
            params = new HashMap<String, String>();

        HashMap<String, String> map = new HashMap<String, String>();
        VolleyRequest.encodeParameters(map);
        Log.d("a", "send post url=" + url);
        VolleyRequest volleyRequest = new VolleyRequest(sequenceNumber, Request.Method.POST, url, params, this);
        Log.d("a", "send post setRetryPolicy=" + volleyRequest.getRetryPolicy().getCurrentTimeout());
        if (!TextUtils.isEmpty(cookies)) {
            volleyRequest.setCookie(cookies);
        }
        HttpTask httpTask = new HttpTask(volleyRequest, listener, className);
        mRequetMap.put(Integer.valueOf(sequenceNumber), httpTask);
        mRequestQueue.add(volleyRequest);
        return sequenceNumber;
    }

    /**
     * 发送post请求
     *
     * @param url
     * @param params
     * @param className
     * @param listener
     * @return
     */
    public int sendObjPostRequest(String url, HashMap<String, Object> params,String cookies, Class<?> className, IProtocolListener listener) {
        // The params map has Object values and goes to the VolleyRequest constructor with a
        // leading false. That is the same constructor sendPostJsonRequest calls with true, but
        // this path makes no setContenttype call and no retry change.
        int sequenceNumber = getSequenceNumber();
        if (params == null)
            params = new HashMap<String, Object>();

        HashMap<String, String> map = new HashMap<String, String>();
        VolleyRequest.encodeParameters(map);
        Log.d("a", "send post url=" + url);
        VolleyRequest volleyRequest = new VolleyRequest(false,sequenceNumber, Request.Method.POST, url, params, this);
        Log.d("a", "send post setRetryPolicy=" + volleyRequest.getRetryPolicy().getCurrentTimeout());
        if (!TextUtils.isEmpty(cookies)) {
            volleyRequest.setCookie(cookies);
        }
        HttpTask httpTask = new HttpTask(volleyRequest, listener, className);
        mRequetMap.put(Integer.valueOf(sequenceNumber), httpTask);
        mRequestQueue.add(volleyRequest);
        return sequenceNumber;
    }

    /**
     * 发送post请求
     *
     * @param url
     * @param params
     * @param className
     * @param listener
     * @return
     */
    public int sendPostJsonRequest(String url, HashMap<String, Object> params,String cookies, Class<?> className, IProtocolListener listener) {
        int sequenceNumber = getSequenceNumber();
        if (params == null)
            params = new HashMap<String, Object>();

        Log.d("a", "send post url=" + url);
        // The leading true, together with setContenttype below, is what sets this path apart from
        // sendObjPostRequest.
        VolleyRequest volleyRequest = new VolleyRequest(true,sequenceNumber, Request.Method.POST, url, params, this);
        if(!isRetryPolicy){
            // The first attempt waits 300000 ms (5*60*1000) and one retry is allowed. With backoff
            // multiplier 1f, DefaultRetryPolicy adds 300000 × 1 to the timeout, so the retry waits
            // 600000 ms, about 900000 ms in all before an error.
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(5*60*1000, 1, 1f));
        }else{
            // Resetting the flag here means the default policy applies to one JSON post only, and
            // the next call falls back to the five-minute policy.
            isRetryPolicy = false ;
        }
        Log.d("a", "send post setRetryPolicy=" + volleyRequest.getRetryPolicy().getCurrentTimeout());

        if (!TextUtils.isEmpty(cookies)) {
            volleyRequest.setCookie(cookies);
        }
        volleyRequest.setContenttype();
        HttpTask httpTask = new HttpTask(volleyRequest, listener, className);
        mRequetMap.put(Integer.valueOf(sequenceNumber), httpTask);
        mRequestQueue.add(volleyRequest);
        return sequenceNumber;
    }

    /**
     * 取消一个请求
     *
     * @param sequenceNumber
     */
    public void cancelRequest(int sequenceNumber) {
        // Removing first means a late onResponse or onErrorResponse for this number finds no task
        // and notifies nobody. An unknown or finished number returns quietly.
        HttpTask httpTask = mRequetMap.remove(Integer.valueOf(sequenceNumber));
        if (httpTask == null) {
            return;
        }
        VolleyRequest volleyRequest = httpTask.volleyRequest;
        if (volleyRequest != null) {
            volleyRequest.cancel();
        }

    }

    @Override
    public void onResponse(int sequenceNumber, VolleyResponse response) {
        // The entry is removed even when the listener is null, so the map keeps no finished tasks.
        // A missing task, whether cancelled or never registered, ends here silently.
        HttpTask httpTask = mRequetMap.remove(Integer.valueOf(sequenceNumber));
        if (httpTask == null || httpTask.protocolListener == null) {
            return;
        }
        // A body is parsed only if it is present and passes Utils.isEmpty. Otherwise the else
        // branch reports SUCCESS with null data.
        if (response != null && !Utils.isEmpty(response.getBody())) {
            BaseResponseData responseData;
            try {
                Log.d("a", "response.  ()="  + response.getBody());
                // The class given to the send call must produce a BaseResponseData. A mismatched
                // type throws ClassCastException, and a malformed JSON body throws from fastjson.
                // The catch below turns both into PARSE_ERROR.
                responseData = (BaseResponseData) JSON.parseObject(response.getBody(),
                        httpTask.responseDataClass);
                // The raw body text stays on the parsed object, so the listener can read fields
                // the class does not map.
                responseData.setOriginalData(response.getBody());
            } catch (Exception e) {
                DLog.e(TAG, Log.getStackTraceString(e));
                Log.e(TAG, Log.getStackTraceString(e));
                // The listener still receives the response headers, with errorCode -4 and a
                // BaseResponseData carrying only that code and the parse-error description.
                BaseResponseData errorResponse = new BaseResponseData(ErrorCode.PARSE_ERROR,
                        ErrorCode.getErrorDescription(ErrorCode.PARSE_ERROR));
                httpTask.protocolListener.onProtocoRequestFinish(sequenceNumber, ErrorCode.PARSE_ERROR,
                        response.getHeaders(),
                        errorResponse);
                return;
            }
            // The reported code is the server's own code from the body, not a value from
            // ErrorCode. Outside the try, so an exception in the listener is not taken for a
            // parse error.
            httpTask.protocolListener.onProtocoRequestFinish(sequenceNumber, responseData.getCode(),
                    response.getHeaders(),
                    responseData);
            responseData.getCode();
        } else {
            // An empty body is reported as success with null data, so listeners must accept null.
            // Headers are null too when there is no response object at all.
            httpTask.protocolListener.onProtocoRequestFinish(sequenceNumber, ErrorCode.SUCCESS,
                    response == null ? null : response.getHeaders(), null);
        }
    }

    @Override
    public void onErrorResponse(int sequenceNumber, VolleyError error) {
        // A cancelled request finds no task here and is dropped, the same as in onResponse.
        HttpTask httpTask = mRequetMap.remove(Integer.valueOf(sequenceNumber));
        if (httpTask == null) {
            return;
        }
        IProtocolListener listener = httpTask.protocolListener;
        if (listener != null) {
            // getErrorCode returns NET_WORK_ERROR (-5) for every error. getErrorDescription gives
            // the empty string for that code, so the listener gets -5, null headers and an empty
            // description.
            int errorCode = ErrorCode.getErrorCode(error);
            BaseResponseData errorResponse = new BaseResponseData(errorCode, ErrorCode.getErrorDescription(errorCode));
            listener.onProtocoRequestFinish(sequenceNumber, errorCode,null, errorResponse);
        }
    }

    /**
     * This method is called from the OPTIONS, PATCH, html, DELETE, PUT and the first two GET
     * paths, but not from the POST paths or the GET overload with the trailing int.
     */
    private void autoAddNecessaryParam(HashMap<String, String> params) {
    }
}
