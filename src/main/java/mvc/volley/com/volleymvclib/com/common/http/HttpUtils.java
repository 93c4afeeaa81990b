/*
 * Offers plain HTTP GET and form POST calls that return the response body as a string. There is
 * one blocking GET, and three variants that run on a TaskManager pool and report through
 * IHttpCallBack. The two GETs and the first POST use HttpURLConnection; the last POST uses
 * DefaultHttpClient. Every variant treats any status other than 200, or any caught exception, as
 * failure, and yields null. The async variants call the callback exactly once, from their finally
 * block, whether the request succeeded or not.
 */
package mvc.volley.com.volleymvclib.com.common.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.log.DLog;
import mvc.volley.com.volleymvclib.com.common.task.TaskManager;
import mvc.volley.com.volleymvclib.com.common.utils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * @描述 http请求工具
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * 同步get请求.
     *
     * @param strUrl
     * @return
     */
    public static String syncFetchDataByGet(String strUrl) {
        // An empty url returns null without opening any connection.
        if (Utils.isEmpty(strUrl)) {
            return null;
        }

        HttpURLConnection conn = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        String resultString = null;

        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Only a 3000 ms connect timeout is set here; the HttpHelper timeout tables are not
            // consulted.
            conn.setConnectTimeout(3000);
            conn.connect();
            //返回成功(200)
            int nResponseCode = conn.getResponseCode();
            // Returning here still runs the finally block, so the connection is closed and
            // disconnected.
            if (nResponseCode != 200) {
                return null;
            }

            in = conn.getInputStream();
            out = new ByteArrayOutputStream();

            // The body is copied in 1 KB chunks until read returns -1, then decoded as UTF-8 in
            // one step.
            byte[] buff = new byte[1024];
            int size = 0;
            while ((size = in.read(buff)) != -1) {
                out.write(buff, 0, size);
            }
            resultString = out.toString("UTF-8");

        } catch (MalformedURLException e) {
            DLog.e(TAG, e);
        } catch (IOException e) {
            DLog.e(TAG, e);
        } finally {
            // Streams are closed before disconnect. If a close throws, the later steps in this
            // block are skipped and the error is only logged.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                DLog.e(TAG, e);
            }
        }
        // The result is null on a malformed url, an I/O error or a non-200 status.
        return resultString;
    }

    /**
     * 异步get请求.
     * 回调函数会在调用线程阻塞
     *
     * @param strUrl
     * @param callBack
     */
    public static void asyncFetchDataByGet(final String strUrl, final IHttpCallBack callBack) {
        // An empty url returns here before any task is queued, so the callback is never called in
        // this case.
        if (Utils.isEmpty(strUrl)) {
            return;
        }

        // The callback is called from inside this runnable, so it runs on whichever thread
        // TaskManager uses to run it, not on the thread that called this method.
        TaskManager.startRunnableRequestInPool(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                ByteArrayOutputStream out = null;
                String resultString = null;

                try {
                    URL url = new URL(strUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.connect();
                    //返回成功(200)
                    int nResponseCode = conn.getResponseCode();
                    if (nResponseCode != 200) {
                        // This return still passes through finally, so the callback receives null.
                        return;
                    }

                    in = conn.getInputStream();
                    out = new ByteArrayOutputStream();

                    byte[] buff = new byte[1024];
                    int size = 0;
                    while ((size = in.read(buff)) != -1) {
                        out.write(buff, 0, size);
                    }
                    resultString = out.toString("UTF-8");

                } catch (MalformedURLException e) {
                    DLog.e(TAG, e);
                } catch (Exception e) {
                    DLog.e(TAG, e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        DLog.e(TAG, e);
                    }

                    // 失败时也回调, 结果为null
                    if (callBack != null) {
                        callBack.onResult(resultString);
                    }
                }
            }
        });
    }

    /**
     * 异步post请求.
     * 回调函数会在调用线程阻塞
     *
     * @param strUrl
     * @param params
     * @param callBack
     */
    public static void asyncFetchDataByPost(final String strUrl, final HashMap<String, String> params,
                                            final IHttpCallBack callBack) {
        if (Utils.isEmpty(strUrl)) {
            return;
        }

        TaskManager.startRunnableRequestInPool(new Runnable() {
            public void run() {
                String resultString = null;
                HttpURLConnection conn = null;
                ByteArrayOutputStream out = null;
                DataOutputStream dos = null;
                InputStream in = null;

                try {
                    URL url = new URL(strUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // These settings must come before connect(), since HttpURLConnection rejects
                    // request changes once connected.
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setConnectTimeout(3000);
                    conn.connect();

                    // POST数据
                    if (!Utils.isEmpty(params)) {
                        StringBuffer buffer = new StringBuffer();
                        // HashMap order is not fixed, so field order in the body can vary. For
                        // example, {a:"1", b:null} becomes "a=1&b=" or "b=&a=1".
                        for (String key : params.keySet()) {
                            if (buffer.length() != 0) {
                                buffer.append('&');
                            }
                            String value = params.get(key);
                            if (value == null) {
                                value = "";
                            }
                            // URLEncoder turns spaces into '+' and escapes reserved characters, as
                            // form encoding expects.
                            buffer.append(URLEncoder.encode(key, "UTF-8"));
                            buffer.append('=');
                            buffer.append(URLEncoder.encode(value, "UTF-8"));
                        }
                        dos = new DataOutputStream(conn.getOutputStream());
                        dos.write(buffer.toString().getBytes("UTF-8"));
                        dos.flush();
                        dos.close();
                        // Setting this to null stops the finally block from closing the stream a
                        // second time.
                        dos = null;
                    }

                    //返回成功(200)
                    int nResponseCode = conn.getResponseCode();
                    if (nResponseCode != 200) {
                        return;
                    }

                    in = conn.getInputStream();
                    out = new ByteArrayOutputStream();

                    byte[] buff = new byte[1024];
                    int size = 0;
                    while ((size = in.read(buff)) != -1) {
                        out.write(buff, 0, size);
                    }
                    // This decodes with the platform default charset, unlike the GET methods,
                    // which decode as UTF-8.
                    resultString = out.toString();

                } catch (MalformedURLException e) {
                    DLog.e(TAG, e);
                } catch (IOException e) {
                    DLog.e(TAG, e);
                } finally {
                    try {
                        if (dos != null) {
                            dos.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        DLog.e(TAG, e);
                    }

                    // 失败时也回调, 结果为null
                    if (callBack != null) {
                        callBack.onResult(resultString);
                    }
                }
            }
        });

    }

    /**
     * 异步post请求使用HttpClient.
     * 回调函数会在调用线程阻塞。
     *
     * @param strUrl
     * @param params
     * @param callBack
     */
    public static void asyncFetchDataByPostAndHttpClient(final String strUrl,
                                                         final HashMap<String, String> params, final IHttpCallBack callBack) {
        // As with the other async calls, an empty url returns without calling the callback.
        if (Utils.isEmpty(strUrl)) {
            return;
        }

        TaskManager.startRunnableRequestInPool(new Runnable() {
            public void run() {
                String resultString = null;
                HttpClient client = null;

                try {
                    // POST请求有请求主体
                    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                    // params is not null-checked here, so a null map throws inside the try, is
                    // logged, and the callback gets null.
                    for (String key : params.keySet()) {
                        // A null value is passed into the pair as it is, not replaced with an
                        // empty string.
                        String value = params.get(key);
                        //“参数名”和“参数值”以值对方式组合成键值对NameValuePair
                        BasicNameValuePair pair = new BasicNameValuePair(key, value);
                        list.add(pair);
                    }

                    //Post方式请求
                    HttpPost httpPost = new HttpPost(strUrl);
                    //若不设置响应字符集，则默认为iso-8859-1字符集
                    //本例中若不设置字符集，则服务端反馈信息将欧乱码
                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                    // A new client is created for each call, and its connection manager is shut
                    // down in finally.
                    client = new DefaultHttpClient();
                    HttpResponse response = client.execute(httpPost);
                    // On any other status the entity is left unread and the result stays null.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        resultString = EntityUtils.toString(response.getEntity(), "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    DLog.e(TAG, e);
                } catch (ClientProtocolException e) {
                    DLog.e(TAG, e);
                } catch (IOException e) {
                    DLog.e(TAG, e);
                } catch (Exception e) {
                    DLog.e(TAG, e);
                } finally {
                    // 关闭连接
                    if (client != null) {
                        // Shutdown runs only if the client was created; if building the body
                        // failed first, client is still null.
                        client.getConnectionManager().shutdown();
                    }

                    // 失败时也回调, 结果为null
                    if (callBack != null) {
                        callBack.onResult(resultString);
                    }
                }
            }
        });
    }

    /**
     * onResult receives the decoded body on success, or null on failure.
     */
    public interface IHttpCallBack {
        public void onResult(String result);
    }

}
