/*
 * Holds the integer result codes handed to IProtocolListener and turns a Volley failure or a code
 * into a description. SUCCESS is 0 and the library's own failures are negative.
 */
package mvc.volley.com.volleymvclib.com.common.protocol;

import com.android.volley.VolleyError;

public class ErrorCode {

    /**
     * 无错误
     */
    public static final int SUCCESS = 0;

    /**
     * 用户操作取消请求
     */
    public static final int CANCEL = -2;

    /**
     * 需要登陆
     */
    public static final int NEED_LOGIN = -3;

    /**
     * 数据解析错误
     */
    public static final int PARSE_ERROR = -4;

    /**
     * 网络错误
     */
    public static final int NET_WORK_ERROR = -5;

    /**
     * 响应数据空
     */
    public static final int RESPONSE_BODY_EMPTY = -6;

    /**
     * 服务器session超期
     */
    public static final int SESSION_INVALID = -1000;

    /**
     * 获取错误码
     *
     * @param error
     * @return
     */
    public static int getErrorCode(VolleyError error) {
        // Every VolleyError maps to NET_WORK_ERROR whatever its kind, because the argument is
        // never inspected.
        return NET_WORK_ERROR;
    }

    /**
     * 获取错误码的相关描述
     *
     * @return
     */
    public static String getErrorDescription(int errorCode) {
        String description = "";

        // Only PARSE_ERROR gets text here. Every other code, SUCCESS included, falls through and
        // returns the empty string.
        switch (errorCode) {
            case PARSE_ERROR:
                description = "数据解析问题";
                break;
        }
        return description;
    }

}
