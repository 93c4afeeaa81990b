package mvc.volley.com.volleymvclib.com.common.protocol.entity;

import mvc.volley.com.volleymvclib.com.common.protocol.IProtocolListener;

/**
 * A pending request with the listener and the class its body is parsed into.
 */
public class HttpTask {
    public VolleyRequest volleyRequest;
    public IProtocolListener protocolListener;
    /**
     * The fields are public and mutable, and the task only carries them.
     */
    public Class<?> responseDataClass;

    public HttpTask(VolleyRequest volleyRequest, IProtocolListener protocolListener, Class<?> responseDataClass) {
        this.volleyRequest = volleyRequest;
        this.protocolListener = protocolListener;
        this.responseDataClass = responseDataClass;
    }
}
