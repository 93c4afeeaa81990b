/*
 * Holds three limits for the log service and turns them into a fixed 24-byte record and back.
 * toByteArray writes the longs at offsets 0, 8 and 16, and unmarshall reads them from the same
 * offsets, so the two methods must change together. getProtocolStruct builds the header that
 * announces the 24-byte payload.
 */
package mvc.volley.com.volleymvclib.com.common.log;

import mvc.volley.com.volleymvclib.com.common.log.entity.ProtocolStruct;

/**
 * Limits set with DLog.setConfig (cmd 12): size of one log file in bytes, retries of a failed report
 * and minutes between two retry checks. Layout: the three values as 8-byte longs.
 */
public class LogConfig {
    private long maxLogFileSize;
    private long feedbackRetryTimes;
    private long minFeedbackRetryInteval;

    public LogConfig(long maxLogFileSize, long feedbackRetryTimes, long minFeedbackRetryInteval) {
        this.maxLogFileSize = maxLogFileSize;
        this.feedbackRetryTimes = feedbackRetryTimes;
        this.minFeedbackRetryInteval = minFeedbackRetryInteval;
    }

    public boolean isValid() {
        // The file size must be positive, while zero retries or a zero interval are accepted. For
        // example, (1048576, 0, 0) passes but (0, 3, 5) fails.
        return maxLogFileSize > 0 && feedbackRetryTimes >= 0 && minFeedbackRetryInteval >= 0;
    }

    public long getMaxLogFileSize() {
        return maxLogFileSize;
    }

    public long getFeedbackRetryTimes() {
        return feedbackRetryTimes;
    }

    public long getMinFeedbackRetryInteval() {
        return minFeedbackRetryInteval;
    }

    public ProtocolStruct getProtocolStruct() {
        // The length 24 matches the array built in toByteArray: three longs of 8 bytes each.
        return new ProtocolStruct(LogConsts.CMD_REQUEST_SET_CONFIG, 24);
    }

    public byte[] toByteArray() {
        byte[] bytes = new byte[24];
        ByteUtil.putLong(bytes, maxLogFileSize, 0);
        ByteUtil.putLong(bytes, feedbackRetryTimes, 8);
        ByteUtil.putLong(bytes, minFeedbackRetryInteval, 16);
        return bytes;
    }

    /**
     * Reads only the first 24 bytes, so the array must hold at least that many; any bytes after
     * offset 24 are ignored.
     */
    public static LogConfig unmarshall(byte[] bytes) {
        return new LogConfig(ByteUtil.getLong(bytes, 0), ByteUtil.getLong(bytes, 8), ByteUtil.getLong(bytes, 16));
    }
}
