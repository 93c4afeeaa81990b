/*
 * A Volley request that reports both success and failure through one VolleyRequestListener, tagged
 * with the sequence number given at construction. For GET, the constructor URL-encodes the params
 * into the URL. For other methods, Volley takes them through getParams as a form body, unless
 * isJson makes getBody turn them into JSON with fastjson. parseNetworkResponse decodes the body in
 * the response charset and copies every header, and deliverResponse passes the result on.
 */
package mvc.volley.com.volleymvclib.com.common.protocol.entity;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mvc.volley.com.volleymvclib.com.android.volley.HttpHeaderItem;

/**
 * A Volley request whose answer (body text and headers) or error goes to its listener with its
 * sequence number. Params go in the query string for GET, else as a form body, or as a JSON body
 * when built with isJson. The cookie given is sent as the Cookie header.
 */
public class VolleyRequest extends Request<VolleyResponse> {

    public interface VolleyRequestListener {
        void onResponse(int sequenceNumber, VolleyResponse response);

        void onErrorResponse(int sequenceNumber, VolleyError error);
    }

    /**
     * Passed back in both callbacks so the caller can match each reply to its request.
     */
    private final int mSequenceNumber;
    private final VolleyRequestListener mListener;
    /**
     * Kept as given and read by both getParams and getBody.
     */
    private final Map<String, ?> mParams;
    private boolean mIsJson;
    private String mCookie;
    private String mContentType;

    public VolleyRequest(int sequenceNumber, int method, String url, HashMap<String, String> params, VolleyRequestListener listener) {
        this(false, sequenceNumber, method, url, params, listener);
    }

    public VolleyRequest(boolean isJson, final int sequenceNumber, int method, String url, HashMap<String, ?> params, final VolleyRequestListener listener) {
        super(method, method == Method.GET && params != null && !params.isEmpty()
                ? url + (url.contains("?") ? "&" : "?") + encodeParameters(params) : url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The anonymous ErrorListener captures sequenceNumber and listener, which is why
                // both parameters are final.
                listener.onErrorResponse(sequenceNumber, error);
            }
        });
        mIsJson = isJson;
        mSequenceNumber = sequenceNumber;
        mListener = listener;
        mParams = params;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    /**
     * Switches the body content type to JSON.
     */
    public void setContenttype() {
        // The charset comes from getParamsEncoding, which Volley's Request gives as UTF-8 unless
        // it is overridden. This changes only the header; the body is JSON only when isJson was
        // set.
        mContentType = "application/json; charset=" + getParamsEncoding();
    }

    /**
     * Form-encodes params as UTF-8 (name=value&...).
     */
    public static String encodeParameters(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // The separator goes before every pair except the first, so there is no trailing
                // "&".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Values pass through String.valueOf, so {"id": 7} becomes "id=7" and a null value
                // is sent as "null".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this path is not expected to run.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // Cookie is the only header added here. A null cookie means no header is sent.
        if (mCookie != null) {
            headers.put("Cookie", mCookie);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Without setContenttype, Volley's default form content type is used, even when isJson is
        // set.
        return mContentType != null ? mContentType : super.getBodyContentType();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Each value is turned into a string. Volley form-encodes this map into the body of
        // requests that carry one.
        for (Map.Entry<String, ?> e : mParams.entrySet()) {
            params.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mIsJson) {
            try {
                // The whole params map becomes one JSON object, for example {"id":7}, encoded in
                // the params charset.
                return JSON.toJSONString(mParams).getBytes(getParamsEncoding());
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        // Volley's default builds the form body from getParams and returns null when it is empty.
        return super.getBody();
    }

    @Override
    protected Response<VolleyResponse> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // The charset comes from the Content-Type header, or UTF-8 when none is named there.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset when the named charset is not
            // supported.
            body = new String(response.data);
        }
        ArrayList<HttpHeaderItem> headers = new ArrayList<HttpHeaderItem>();
        // allHeaders is read instead of the headers map so that repeated names, such as several
        // Set-Cookie lines, each become their own item.
        if (response.allHeaders != null) {
            for (Header h : response.allHeaders) {
                headers.add(new HttpHeaderItem(h.getName(), h.getValue()));
            }
        }
        // The cache entry is built from the response headers, so Volley caches the response as
        // those headers allow.
        return Response.success(new VolleyResponse(body, headers), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(VolleyResponse response) {
        // Volley calls this on its delivery thread, which is the main thread by default.
        mListener.onResponse(mSequenceNumber, response);
    }
}
