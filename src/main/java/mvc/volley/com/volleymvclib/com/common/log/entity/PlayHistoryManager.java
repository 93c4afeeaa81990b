/*
 * Keeps the five most recent play requests as timestamped text lines in the private "LOG_CACHE"
 * SharedPreferences. addPlayHistory reads the stored string, decodes it with String2List, appends
 * a line, trims the oldest and writes the list back through List2String. getAllPlayHistory decodes
 * the same key and joins the lines. The list is stored as a Java-serialized ArrayList in Base64
 * text, so reads and writes must go through this same pair of helpers.
 */
package mvc.volley.com.volleymvclib.com.common.log.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 最近请求播放的历史记录管理类
 * 
 */
public class PlayHistoryManager {
	private static final String KEY_HISTORY = "history";

	/**
	 * 增加一条播放历史
	 * 
	 * @param context
	 * @param time
	 *            时间戳
	 * @param videoId
	 *            视频id
	 */
	public static void addPlayHistory(Context context, long time, String videoId) {
		if (context == null || videoId == null) {
			return;
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"LOG_CACHE", Context.MODE_PRIVATE);
		// A null or empty value means no history has been saved yet, and a fresh list is started.
		String listStr = sharedPreferences.getString(KEY_HISTORY, null);
		ArrayList<String> historyList = null;
		if (TextUtils.isEmpty(listStr)) {
			historyList = new ArrayList<String>();
		} else {
			historyList = String2List(listStr);
		}

		// Each entry reads like "08-06 10:02:40.985 videoid:abc".
		historyList.add(getFormatTime(time) + " videoid:" + videoId);
		// 最多保存5条历史记录
		while (historyList.size() > 5) {
			// Removes from the front, so the oldest entry goes; e.g. adding a sixth entry drops
			// the first one.
			historyList.remove(0);
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_HISTORY, List2String(historyList));
		// commit writes synchronously and blocks the caller until the write finishes.
		editor.commit();
	}

	/**
	 * Returns null only for a null context. A missing or empty history gives an empty string;
	 * otherwise each entry is followed by ";\n".
	 */
	public static String getAllPlayHistory(Context context) {
		if (context == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"LOG_CACHE", Context.MODE_PRIVATE);

		String listStr = sharedPreferences.getString(KEY_HISTORY, null);
		if (!TextUtils.isEmpty(listStr)) {
			ArrayList<String> historyList = String2List(listStr);
			for (int i = 0; i < historyList.size(); i++) {
				buffer.append(historyList.get(i) + ";\n");
			}
		}

		return buffer.toString();
	}

	// 将时间戳格式化为08-06 10:02:40.985 的格式
	private static String getFormatTime(long time) {
		// Uses the device's default locale and time zone, so the same timestamp can format
		// differently on different devices.
		SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
		return timeFormat.format(new Date(time));
	}

	/**
	 * 集合序列化成字符串
	 * 
	 * @param list
	 * @return
	 */
	public static String List2String(ArrayList<String> list) {
		ObjectOutputStream objectOutputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		String result = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(list);
			// Base64.DEFAULT inserts line breaks, and String2List decodes them with the same flag.
			result = new String(Base64.encode(byteArrayOutputStream
					.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			// ignore exception
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * 字符串反序列化成集合
	 * 
	 * @param listString
	 * @return
	 */
	public static ArrayList<String> String2List(String listString) {

		ByteArrayInputStream byteArrayInputStream = null;
		ObjectInputStream objectInputStream = null;
		Object list = null;
		ArrayList<String> result = null;
		try {
			byte[] bytes = Base64.decode(listString.getBytes(), Base64.DEFAULT);
			byteArrayInputStream = new ByteArrayInputStream(bytes);
			objectInputStream = new ObjectInputStream(byteArrayInputStream);
			list = objectInputStream.readObject();
			if (null != list && list instanceof ArrayList) {
				result = (ArrayList<String>) list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {// 释放资源
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (byteArrayInputStream != null) {
				try {
					byteArrayInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
