package mvc.volley.com.volleymvclib.com.common.protocol;

import java.util.ArrayList;

import mvc.volley.com.volleymvclib.com.android.volley.HttpHeaderItem;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;

/**
 * Callback for ProtocolManager requests. It is called at most once per sequence number, and never
 * after cancelRequest removes that number.
 */
public interface IProtocolListener {

    /**
     * 响应返回
     *
     * @param sequenceNumber 请求时返回的唯一标示
     * @param errorCode      错误码,请查看ErrorCode类
     * @param headers        http返回头，可以根据需要从这个列表中取出自己想要的值
     * @param data           本次请求返回的数据，第一层封装，需要强制转换为具体的ResponseData实例
     */
    public void onProtocoRequestFinish(int sequenceNumber, int errorCode
            , ArrayList<HttpHeaderItem> headers, BaseResponseData data);

}
