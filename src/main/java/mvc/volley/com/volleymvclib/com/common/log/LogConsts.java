/*
 * Shared constants and tunables for the log pipeline: request command codes (10–13), response
 * codes (20–25), level bytes (1–3), preference keys, queue and file limits, and the root directory
 * that DLog.init sets. The getters return the active LogConfig value when logConfig is set, and
 * fall back to built-in defaults when it is null.
 */
package mvc.volley.com.volleymvclib.com.common.log;

public class LogConsts {

    public static final byte CMD_REQUEST_REPORT = 10;
    public static final byte CMD_REQUEST_LOG = 11;
    public static final byte CMD_REQUEST_SET_CONFIG = 12;
    public static final byte CMD_REQUEST_CHECK_FEEDBACK = 13;

    public static final byte CMD_RESPONSE_LOG = 20;
    public static final byte CMD_RESPONSE_REPORT = 21;
    public static final byte CMD_RESPONSE_ERROR_PROTOCOL_EXCEPTION = 22;
    public static final byte CMD_RESPONSE_ERROR_DATA_EMPTY = 23;
    public static final byte CMD_RESPONSE_ERROR_DATA_INVALID = 24;
    public static final byte CMD_RESPONSE_ERROR_NO_HANDLE = 25;


    public static final byte LEVEL_LOG_D = 1;
    public static final byte LEVEL_LOG_I = 2;
    public static final byte LEVEL_LOG_E = 3;

    public static final String LOG_PREFERENCE = "LOG_CACHE";
    public static final String KEY_LOG_STATUS = "key_log_status";

    /**
     * Starts out null, and while it is null every getter returns its default.
     */
    public static LogConfig logConfig;

    public static final int MAX_QUEUE_SIZE = 10000;

    public static final int MAX_FILE_NUM;
    static {
        // Fixed once, when the class is initialized. It is unlimited if DLog.isDebug() is true at
        // that moment, otherwise 2, and a later change to the debug flag does not affect it.
        MAX_FILE_NUM = DLog.isDebug() ? Integer.MAX_VALUE : 2;
    }

    /**
     * Stays null until DLog.init sets it.
     */
    public static String LOG_ROOT_DIR = null;

    public static long getMaxLogFileSize() {
        if (logConfig == null) {
            return MAX_FILE_SIZE;
        }
        return logConfig.getMaxLogFileSize();
    }

    private static final int MAX_CHECK_FILE_FREQUENCY = 10;
    /**
     * 日志check次数
     */
    public static long getFileCheckFrequency() {
        // Always 10, even when logConfig is set.
        return MAX_CHECK_FILE_FREQUENCY;
    }

    private static int MAX_FEEDBACK_RETRY_TIMES = 3;
    public static long getFeedbackRetryTimes() {
        if (logConfig == null) {
            return MAX_FEEDBACK_RETRY_TIMES;
        }
        return logConfig.getFeedbackRetryTimes();
    }

    private static long MIN_FEEDBACK_RETRY_INTEVAL = 30;
    public static long getMinFeedbackRetryInteval() {
        if (logConfig == null) {
            return MIN_FEEDBACK_RETRY_INTEVAL;
        }
        return logConfig.getMinFeedbackRetryInteval();
    }

    /**
     * Default maximum size of one log file: 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private static final long MAX_FILE_SIZE = 2 * 1024 * 1024;
}
