/*
 * Static logging front end that writes each message to logcat through AndroidLog and can also
 * serialize it into a RequestEntity handed to the LogClient singleton. init must run first: it
 * fixes the debug flag, picks LogConsts.LOG_ROOT_DIR and sets isInit. openImgoLog then sets
 * isOpen. Debug and error messages, reports, config changes and feedback checks are sent only when
 * both flags are set, while info messages need only isInit. The flags are plain static fields that
 * every method reads.
 */
package mvc.volley.com.volleymvclib.com.common.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import mvc.volley.com.volleymvclib.com.common.log.client.LogClient;
import mvc.volley.com.volleymvclib.com.common.log.entity.LogData;
import mvc.volley.com.volleymvclib.com.common.log.entity.PlayHistoryManager;
import mvc.volley.com.volleymvclib.com.common.log.entity.ProtocolStruct;
import mvc.volley.com.volleymvclib.com.common.log.entity.ReportParamsData;
import mvc.volley.com.volleymvclib.com.common.log.entity.RequestEntity;

public class DLog {

    /**
     * Module name used by the overloads that take no module argument.
     */
    public static String COMMON_MUDULE = "common";

    public static boolean isDebug = false;
    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isInit = false;
    public static boolean isOpen = false;

    public static void init(final Context context, boolean isDebug) {
        // isDebug is assigned before LogConsts is first touched below. If LogConsts has not been
        // loaded yet, its static MAX_FILE_NUM then reads this value.
        DLog.isDebug = isDebug;

        // Uses an app-specific folder on external storage when it is mounted, and falls back to
        // the app cache directory otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogConsts.LOG_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/android/data/" + context.getPackageName() + "/log";
        } else {
            LogConsts.LOG_ROOT_DIR = context.getCacheDir().getAbsolutePath() + "/log";
        }

        // isInit stays false if no directory path came out, and then nothing is sent to LogClient.
        if (!TextUtils.isEmpty(LogConsts.LOG_ROOT_DIR)) {
            isInit = true;
        }
    }

    public static void openImgoLog() {
        isOpen = true;
    }


    public static void d(String tag, final String msg) {
        // An empty or null tag or message drops the call entirely, so nothing reaches logcat
        // either.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            // The logcat tag is "(module)tag", while the sent record uses "[(module)/tag]".
            // Example: tag "Net" gives "(common)Net" in logcat and "[(common)/Net]" in LogData.
            AndroidLog.d(getTag(COMMON_MUDULE, tag), msg);
            if (isInit && isOpen) {
                RequestEntity request = createLogRequestEntity(LogConsts.LEVEL_LOG_D, COMMON_MUDULE, tag, msg);
                LogClient.getInstance().send(request);
            }
        }
    }

    public static void d(String module, String tag, final String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            AndroidLog.d(getTag(module, tag), msg);
            if (isInit && isOpen) {
                RequestEntity request = createLogRequestEntity(LogConsts.LEVEL_LOG_D, module, tag, msg);
                LogClient.getInstance().send(request);
            }
        }
    }

    public static void e(String tag, Throwable e) {
        // Only the tag and throwable are checked. The text sent is e.toString(), so no stack trace
        // goes with it.
        if (!TextUtils.isEmpty(tag) && e != null) {
            AndroidLog.e(getTag(COMMON_MUDULE, tag), e.toString());
            if (isInit && isOpen) {
                RequestEntity request = createLogRequestEntity(LogConsts.LEVEL_LOG_E, COMMON_MUDULE, tag, e.toString());
                LogClient.getInstance().send(request);
            }
        }
    }

    public static void e(String tag, Throwable e, final String msg) {
        if (!TextUtils.isEmpty(tag) && e != null) {
            // msg is not checked here. A null msg is appended as the text "null" by string
            // concatenation.
            AndroidLog.e(getTag(COMMON_MUDULE, tag), e.toString() + msg);
            if (isInit && isOpen) {
                RequestEntity request = createLogRequestEntity(LogConsts.LEVEL_LOG_E, COMMON_MUDULE, tag, e.toString() + msg);
                LogClient.getInstance().send(request);
            }
        }
    }

    public static void e(String tag, final String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            AndroidLog.e(getTag(COMMON_MUDULE, tag), msg);
            if (isInit && isOpen) {
                RequestEntity request = createLogRequestEntity(LogConsts.LEVEL_LOG_E, COMMON_MUDULE, tag, msg);
                LogClient.getInstance().send(request);
            }
        }
    }

    public static void e(String module, String tag, final String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            AndroidLog.e(getTag(module, tag), msg);
            if (isInit && isOpen) {
                RequestEntity request = createLogRequestEntity(LogConsts.LEVEL_LOG_E, module, tag, msg);
                LogClient.getInstance().send(request);
            }
        }
    }

    public static void i(String tag, final String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            AndroidLog.i(getTag(COMMON_MUDULE, tag), msg);
            // Unlike the d and e methods, this does not require isOpen, so info messages are sent
            // as soon as init has succeeded.
            if (isInit) {
                RequestEntity request = createLogRequestEntity(LogConsts.LEVEL_LOG_I, COMMON_MUDULE, tag, msg);
                LogClient.getInstance().send(request);
            }
        }
    }

    public static void i(String module, String tag, final String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            AndroidLog.i(getTag(module, tag), msg);
            if (isInit) {
                RequestEntity request = createLogRequestEntity(LogConsts.LEVEL_LOG_I, module, tag, msg);
                LogClient.getInstance().send(request);
            }
        }
    }

    public static void report(final Context context, final ReportParamsData report) {
        AndroidLog.d("ImgoLog", "report start");
        if (isInit && isOpen && report != null) {
            // The stored play history is attached before serialization, so it goes out in the same
            // request as the report.
            report.setPlayHistory(PlayHistoryManager.getAllPlayHistory(context));
            RequestEntity request = createReportRequestEntity(report);
            LogClient.getInstance().send(request);
        }
    }

    public static void addPlayHistory(Context context, long time, String playHistory) {
        PlayHistoryManager.addPlayHistory(context, time, playHistory);
    }

    public static void setConfig(final LogConfig config) {
        AndroidLog.d("ImgoLog", "setConfig start");
        // A config that fails isValid() is ignored without any notice.
        if (isInit && isOpen && config != null && config.isValid()) {
            RequestEntity request = createConfigRequestEntity(config);
            LogClient.getInstance().send(request);
        }
    }

    public static void onWifiConnect() {
        if (isInit && isOpen) {
            // Sends a check-feedback command whenever logging is on. The caller must invoke this
            // when Wi-Fi connects.
            RequestEntity request = createCheckFeedbackRequestEntity();
            LogClient.getInstance().send(request);
        }
    }

    private static RequestEntity createReportRequestEntity(ReportParamsData report) {
        return new RequestEntity(report.getProtocolStruct(), report.toByteArray());
    }


    private static RequestEntity createLogRequestEntity(byte level, String module, String tag, final String msg) {
        // The level byte and the "[(module)/tag]" label are passed together with msg into LogData,
        // which supplies both the protocol header and the serialized body.
        LogData data = new LogData(level, "[(" + module + ")/" + tag + "]", msg);
        return new RequestEntity(data.getProtocolStruct(), data.toByteArray());
    }

    private static String getTag(String module, final String tag) {
        StringBuilder builder = new StringBuilder();
        return builder.append("(").append(module).append(")").append(tag).toString();
    }


    private static RequestEntity createConfigRequestEntity(LogConfig config) {
        return new RequestEntity(config.getProtocolStruct(), config.toByteArray());
    }

    private static RequestEntity createCheckFeedbackRequestEntity() {
        // This command carries no body: the payload is null and the ProtocolStruct is built with 0
        // as its second argument.
        return new RequestEntity(new ProtocolStruct(LogConsts.CMD_REQUEST_CHECK_FEEDBACK, 0), null);
    }

}
