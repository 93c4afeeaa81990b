/*
 * Carries one response's body and header list from whoever builds it to the code that reads them.
 * The constructor keeps the given list object itself, so changes made through getHeaders show up
 * in this response.
 */
package mvc.volley.com.volleymvclib.com.common.protocol.entity;

import java.util.ArrayList;

import mvc.volley.com.volleymvclib.com.android.volley.HttpHeaderItem;

/**
 * Body text and response headers of one answered request.
 */
public class VolleyResponse {
    private String body;
    /**
     * May be null; nothing here checks it.
     */
    private ArrayList<HttpHeaderItem> headers;

    public VolleyResponse(String body, ArrayList<HttpHeaderItem> headers) {
        this.body = body;
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public ArrayList<HttpHeaderItem> getHeaders() {
        return headers;
    }
}
