/*
 * Handles log-protocol requests, and on a report command uploads the compressed log file and its
 * parameters as a multipart HTTP POST on a background thread. An upload counts as successful only
 * if the HTTP status is 2xx and the JSON body's err_code passes isSuccess. A successful upload
 * deletes the zip. A failed one is serialized into a ".report" file under the log root's report
 * directory. A later check-feedback command replays those files, but no more often than the
 * configured minute interval, which is tracked through timeStamp. Each replay raises the stored
 * retry count, and past the configured limit the record and its zip are dropped.
 */
package mvc.volley.com.volleymvclib.com.common.log.server;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import mvc.volley.com.volleymvclib.com.common.log.AndroidLog;
import mvc.volley.com.volleymvclib.com.common.log.LogConsts;
import mvc.volley.com.volleymvclib.com.common.log.entity.ProtocolStruct;
import mvc.volley.com.volleymvclib.com.common.log.entity.ReportParamsData;
import mvc.volley.com.volleymvclib.com.common.log.entity.RequestEntity;
import mvc.volley.com.volleymvclib.com.common.log.entity.ResponseEntity;
import mvc.volley.com.volleymvclib.com.common.log.http.multipart.FilePart;
import mvc.volley.com.volleymvclib.com.common.log.http.multipart.MultipartEntity;
import mvc.volley.com.volleymvclib.com.common.log.http.multipart.Part;
import mvc.volley.com.volleymvclib.com.common.log.http.multipart.PartBase;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ReportRequestHandler implements RequestHandler {

    private static final String TAG = "ReportRequestHandler";

    /**
     * Read once at class load, so setting the system property later has no effect on the upload
     * target.
     */
    private static final String REPORT_URL = System.getProperty("volleymvclib.log.report", "https://support.api.report.example/mobile/report");

    private static final String CHARSET = "utf-8"; // 设置编码
    private static final String CONTENT_TYPE = "multipart/form-data";
    private static final String BOUNDARY = UUID.randomUUID().toString();

    /**
     * The single shared handler; the private constructor keeps timeStamp, the interval state, in
     * this one object.
     */
    public static final ReportRequestHandler Instance = new ReportRequestHandler();

    /**
     * Milliseconds of the last accepted queue check; starting at 0 makes the first
     * isOverCheckInterval call succeed, since minutes since the epoch far exceed any interval.
     */
    private long timeStamp;
    /**
     * Marks saved failed requests; readParamsData ignores files in the report directory without
     * this ending.
     */
    private static final String REPORT_REQUEST_SUFFIX = ".report";

    private ReportRequestHandler() {

    }

    /**
     * Commands other than check-feedback and report are ignored, and any throwable is swallowed.
     * The reply is always "OK" with protocol byte 20, because both the upload and the queue check
     * finish later on their own threads.
     */
    @Override
    public ResponseEntity handleRequest(RequestEntity request) {
        try {
            if (request != null && request.protocolStruct != null) {
                AndroidLog.d(TAG, "handleRequest start, request cmd = " + request.protocolStruct.cmd);
                if (request.protocolStruct.cmd == LogConsts.CMD_REQUEST_CHECK_FEEDBACK) {
                    // 检查上传错误的队列
                    checkFailedRequestQueue();
                } else if (request.protocolStruct.cmd == LogConsts.CMD_REQUEST_REPORT) {
                    // The request payload is the serialized parameter record, the same format
                    // saveReportData writes to disk.
                    ReportParamsData reportParams = ReportParamsData.unmarshall(request.data);
                    report(reportParams);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        byte[] responseData = "OK".getBytes();
        ProtocolStruct protocol = new ProtocolStruct(
                (byte) 20, responseData.length);
        return new ResponseEntity(protocol, responseData);
    }

    /**
     * Starts a new thread for each call, so handleRequest returns before the upload begins;
     * nothing limits concurrent uploads.
     */
    public void report(final ReportParamsData paramsData) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 压缩上传的日志
                    File zipFile = LogRequestHandler.getInstance().getCompressedLogFile();
                    // With no zip there is nothing to send, and nothing is saved for retry either.
                    if (zipFile == null || !zipFile.exists()) {
                        AndroidLog.d(TAG, "request report log zip File is null");
                        return;
                    }
                    // Storing the path in the record lets a saved retry and deleteReportZipFile
                    // find the same zip later.
                    paramsData.setFilePath(zipFile.getAbsolutePath());
                    HttpResponse httpResponse = sendRequest(paramsData);
                    // A null response (missing path or a thrown error in sendRequest) is treated
                    // like a non-2xx status. Either one gets exactly one immediate resend, e.g. a
                    // 503 followed by a 200 still succeeds.
                    if (httpResponse == null
                            || httpResponse.getStatusLine().getStatusCode() < 200
                            || httpResponse.getStatusLine()
                            .getStatusCode() >= 300) {
                        AndroidLog.d(TAG, "request report failed and immediately retry once");
                        httpResponse = sendRequest(paramsData);
                    }
                    if (httpResponse != null &&
                            httpResponse.getStatusLine().getStatusCode() >= 200
                            && httpResponse.getStatusLine().getStatusCode() < 300) {
                        // A 2xx whose body fails isSuccess, e.g. err_code 300, is queued for a
                        // later retry instead of being resent now.
                        boolean success = isSuccess(httpResponse);
                        if (success) {
                            AndroidLog.d(TAG, "request report success and delete zip file");
                            deleteReportZipFile(paramsData);
                        } else {
                            onFailed(paramsData);
                        }
                    } else {
                        AndroidLog.d(TAG, "request report failed and return http code = " +
                                (httpResponse == null ? -1 :
                                    httpResponse.getStatusLine().getStatusCode()));
                        onFailed(paramsData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.setName("reportThread");
        thread.start();
    }

    /**
     * Builds a fresh client for every call with 5 * 60 * 1000 = 300000 ms connect and read
     * timeouts. Returns null when the record has no path or when anything throws.
     */
    private HttpResponse sendRequest(ReportParamsData paramsData) {
        if (paramsData == null || TextUtils.isEmpty(paramsData.getFilePath())) {
            return null;
        }
        HttpResponse httpResponse = null;
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 60 * 1000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5 * 60 * 1000);
        HttpPost httpPost = new HttpPost(REPORT_URL);
        try {
            ArrayList<Part> partList = paramsData.getAllParts();
            File file = new File(paramsData.getFilePath());
            boolean exists = file.exists();
            boolean canRead = file.canRead();
            if (exists && canRead) {
                // If the zip is unreadable or gone, the parameters are still posted, just without
                // the "appLog" file part.
                partList.add(new FilePart("appLog", file));
            }
            // Converting into a PartBase array requires every part to be a PartBase; otherwise an
            // ArrayStoreException is thrown, caught below, and the method returns null.
            Part[] parts = partList.toArray(new PartBase[partList.size()]);
            MultipartEntity entity = new MultipartEntity(parts);
            httpPost.setEntity(entity);
            httpPost.addHeader("Charset", CHARSET);
            httpPost.addHeader("Connection", "Keep-Alive");
            httpResponse = httpClient.execute(httpPost);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return httpResponse;
    }


    /**
     * Consumes the response body and parses it as JSON. An err_code of 200 or anything 400 and
     * above counts as done, e.g. 404 gives true, so the zip is deleted and never retried. Other
     * codes, a missing key or a non-JSON body give false.
     */
    private boolean isSuccess(HttpResponse httpResponse) {
        boolean success = false;
        if (httpResponse != null) {
            try {
                String response = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                AndroidLog.d(TAG, "repost response = " + response);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("err_code");
                    if (error_code == 200 || error_code >= 400) {
                        success = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Persists the record, including its current retry count, so startCheck can resend it later.
     */
    private void onFailed(ReportParamsData data) {
        AndroidLog.d(TAG, "ReportRequestHandler failed");
        saveReportData(data);
    }

    /**
     * Yields LOG_ROOT_DIR followed by "/report/", or null when the root is empty.
     */
    private String getReportRequestDirPath() {
        String rootDir = LogConsts.LOG_ROOT_DIR;
        if (!TextUtils.isEmpty(rootDir)) {
            rootDir += "/report/";
        } else {
            rootDir = null;
        }
        return rootDir;
    }

    /**
     * Ensures the directory exists, deleting a plain file that occupies its name.
     */
    private File createNewReportFile() {
        String pathDir = getReportRequestDirPath();
        if (!TextUtils.isEmpty(pathDir)) {
            File file = new File(pathDir);
            if(file.exists()) {
                if (!file.isDirectory()) {
                    file.delete();
                    file.mkdirs();
                }
            } else {
                file.mkdirs();
            }
        }

        // Tries up to five names like "MM-dd-HH-mm-ss-<n>.report", where n is a random 0 to 999
        // plus the attempt index. For example, attempt 2 with random 417 gives "-419.report".
        // Returns null if all five names already exist.
        for (int i = 0; i < 5; i++) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-HH-mm-ss-");
            String dateStr = format.format(new Date(System.currentTimeMillis()));
            int random = (int) (Math.random() * 1000) + i;
            dateStr += String.valueOf(random) + REPORT_REQUEST_SUFFIX;

            File file = new File(pathDir + "/" + dateStr);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Returned even if createNewFile threw, so saveReportData checks exists and
                // canWrite before writing.
                return file;
            }
        }
        return null;
    }

    private void saveReportData(ReportParamsData data) {
        if (data == null) {
            return;
        }
        // Each failure gets its own new file; records never overwrite one another.
        File file = createNewReportFile();
        if (file != null && file.exists() && file.canWrite()) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buff = data.toByteArray();
                out.write(buff);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 检查上传失败缓存队列，按照检查间隔执行
     */
    public void checkFailedRequestQueue() {
        AndroidLog.d(TAG, "checkFailedRequestQueue");
        // The timestamp is set before the worker thread starts, so calls within the interval are
        // refused even while a previous check is still running.
        if (isOverCheckInterval()) {
            AndroidLog.d(TAG, "checkFailedRequestQueue OverCheckInterval");

            // 记录上一次检查队列的时间
            timeStamp = System.currentTimeMillis();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startCheck();
                }
            });
            thread.start();
        }
    }

    /**
     * Runs on the checker thread and sends files one at a time, with no immediate resend. For
     * example, with a limit of 3, a record saved with count 0 is sent with counts 1, 2, 3 and 4.
     * The copy saved with 4 is then discarded together with its zip.
     */
    private void startCheck() {
        AndroidLog.d(TAG, "startCheck");
        String dirPath = getReportRequestDirPath();
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dirFile = new File(dirPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            // The listing is a snapshot, so records re-saved during this loop are not processed
            // again until the next check.
            File[] files = dirFile.listFiles();
            ReportParamsData reportParams = null;
            for (int i = 0; i < files.length; i++) {
                reportParams = readParamsData(files[i]);
                if (reportParams != null) {
                    // The old record is deleted before resending so each request lives in at most
                    // one file; a failure re-saves it under a new name with the raised count.
                    files[i].delete();
                    // 如果超过配置的最大重试次数，停止重试
                    if (reportParams.getRetryTime() > LogConsts.getFeedbackRetryTimes()) {
                        AndroidLog.i(TAG, "over retry time, retry=" + reportParams.getRetryTime());
                        deleteReportZipFile(reportParams);
                    } else {
                        reportParams.setRetryTime(reportParams.getRetryTime() + 1);
                        // 真正发送上报请求
                        HttpResponse httpResponse = sendRequest(reportParams);

                        if (httpResponse != null &&
                                httpResponse.getStatusLine().getStatusCode() >= 200
                                && httpResponse.getStatusLine().getStatusCode() < 300) {
                            boolean success = isSuccess(httpResponse);
                            if (success) {
                                AndroidLog.d(TAG, "retry success, delete zip file");
                                deleteReportZipFile(reportParams);
                            } else {
                                onFailed(reportParams);
                            }
                        } else {
                            AndroidLog.d(TAG, "request report failed and return http code = " +
                                    (httpResponse == null ? -1 :
                                            httpResponse.getStatusLine().getStatusCode()));
                            onFailed(reportParams);
                        }
                    }

                }
            }
        }
    }

    /**
     * Shared by the success path and the over-limit path; the record file itself is handled by the
     * caller.
     */
    private void deleteReportZipFile(ReportParamsData data) {
        if (data != null && !TextUtils.isEmpty(data.getFilePath())) {
            File zipFile = new File(data.getFilePath());
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }
    }

    /**
     * Sizes the buffer from the file length and fills it with one read. Returns null for a
     * missing, unreadable, non-".report" or unparsable file; such files stay in the directory and
     * are skipped at every check.
     */
    private ReportParamsData readParamsData(File file) {
        ReportParamsData data = null;
        if (file != null && file.exists() && file.canRead()) {
            FileInputStream in = null;
            if (file.getName().endsWith(REPORT_REQUEST_SUFFIX)) {
                byte[] buff = new byte[(int) file.length()];
                try {
                    in = new FileInputStream(file);
                    in.read(buff);
                    data = ReportParamsData.unmarshall(buff);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * 当前时间与上一次检查的时间间隔是否超过最小间隔
     */
    private boolean isOverCheckInterval() {
        boolean isOverInterval = false;
        // 实现缓存队列读取的频率控制
        long currentTimeMillis = System.currentTimeMillis();
        // 以分钟为单位
        long intervalTimeMinutes = (currentTimeMillis - timeStamp) / (60 * 1000);
        // 如果间隔时间大于最小间隔时间
        if (intervalTimeMinutes > LogConsts.getMinFeedbackRetryInteval()) {
            isOverInterval = true;
        }
        return isOverInterval;
    }
}
