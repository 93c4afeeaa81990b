/*
 * One log entry, stamped with the current time when it is built and serialized for cmd 11.
 * toByteArray and unmarshall must agree on the layout. The tag length at offset 9 is what lets the
 * reader split the tag from the message, because the message has no length of its own and runs to
 * the end of the array.
 */
package mvc.volley.com.volleymvclib.com.common.log.entity;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import mvc.volley.com.volleymvclib.com.common.log.ByteUtil;
import mvc.volley.com.volleymvclib.com.common.log.LogConsts;

/**
 * One log line sent with cmd 11. Layout: time (8 bytes), level (1), tag length (4), tag, message.
 */
public class LogData {
	private long time;
	private byte level;
	private String tag;
	private String msg;

	public LogData(byte level, String tag, String msg) {
		this.time = System.currentTimeMillis();
		this.level = level;
		this.tag = tag;
		this.msg = msg;
	}

	public ProtocolStruct getProtocolStruct() {
		// The length is found by serializing the whole entry, so each call pays for a full
		// toByteArray.
		return new ProtocolStruct(LogConsts.CMD_REQUEST_LOG, toByteArray().length);
	}

	public byte[] toByteArray() {
		byte[] tagBytes = tag.getBytes(StandardCharsets.UTF_8);
		byte[] msgBytes = msg.getBytes(StandardCharsets.UTF_8);
		// The 13 fixed bytes are 8 for the time, 1 for the level and 4 for the tag length. For
		// example, tag "Net" (3 UTF-8 bytes) and message "timeout" (7) give 23 bytes, and the
		// message starts at offset 16.
		byte[] bytes = new byte[13 + tagBytes.length + msgBytes.length];
		ByteUtil.putLong(bytes, time, 0);
		bytes[8] = level;
		// The length counts UTF-8 bytes, not characters, so a tag with multi-byte characters still
		// splits at the right place.
		ByteUtil.putInt(bytes, tagBytes.length, 9);
		System.arraycopy(tagBytes, 0, bytes, 13, tagBytes.length);
		System.arraycopy(msgBytes, 0, bytes, 13 + tagBytes.length, msgBytes.length);
		return bytes;
	}

	public static LogData unmarshall(byte[] bytes) {
		int tagLength = ByteUtil.getInt(bytes, 9);
		// The message takes whatever follows the tag: in a 23-byte record with tag length 3, that
		// is 23 - 13 - 3 = 7 bytes.
		LogData data = new LogData(bytes[8], new String(bytes, 13, tagLength, StandardCharsets.UTF_8),
				new String(bytes, 13 + tagLength, bytes.length - 13 - tagLength, StandardCharsets.UTF_8));
		// The constructor stamps the current time, so the time that was sent must be written back
		// over it afterwards.
		data.time = ByteUtil.getLong(bytes, 0);
		return data;
	}

	/**
	 * The line written to the log file, e.g. "08-06 10:02:40.985 E/[(common)/Net]: timeout".
	 */
	@Override
	public String toString() {
		String levelName = level == LogConsts.LEVEL_LOG_E ? "E" : level == LogConsts.LEVEL_LOG_I ? "I" : "D";
		// A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
		// It uses the default locale and time zone.
		return new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date(time)) + " " + levelName + "/" + tag + ": " + msg;
	}
}
