/*
 * Callback through which a dialog reports whether the user confirmed or declined.
 */
package mvc.volley.com.volleymvclib.com.common.update;

/***
 * Dialog事件通知接口，用户确认
 *
 */

public interface IUserChoiceListener {

    void sure();

    void cancel();
}
