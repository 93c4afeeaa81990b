/*
 * Pairs a start, pause or delete request with the primary key of the download record it targets.
 */
package mvc.volley.com.volleymvclib.com.common.update.download;

public class RequestMsg {
	/**
	 * 请求的消息的类型
	 */
	public enum RequestMsgType {
		START, PAUSE, DELETE
	}

	/**
	 * 请求消息的类型
	 */
	RequestMsgType msgType;

	/**
	 * 下载记录的主键
	 */
	String recordId;

	public RequestMsg(RequestMsgType msgType, String recordId) {
		this.msgType = msgType;
		this.recordId = recordId;
	}
}
