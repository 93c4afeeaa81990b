/*
 * Holds a SharedPreferences key name as a string constant.
 */
package mvc.volley.com.volleymvclib.com.common;

/**
 * SharedPreference Key 管理常量类
 */
public class SpConstants
{
	public static final String BAIDU_TOKEN = "baidu_token";
}
