/*
 * Builds fresh Apache HttpClient message objects from existing ones, so a request or response can
 * be sent again or kept with a different body. Each overload copies one level and calls the
 * smaller overloads for its parts. The response copy uses the status-line copy, which in turn uses
 * the protocol-version copy. The request and response copies pass every header through the header
 * copy. Params objects are passed across as they are, not copied.
 */
package mvc.volley.com.volleymvclib.com.common.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * http类拷贝器, 方便拷贝或克隆
 */
public class HttpCloner {

    /**
     * Only the name and value are carried into a new BasicHeader.
     */
    public static Header clone(Header header) {
        return new BasicHeader(header.getName(), header.getValue());
    }

    /**
     * The result is always a GET to the given url, whatever method the source used. Headers are
     * copied one by one, and no entity is carried over.
     */
    public static HttpGet clone(HttpUriRequest request, String url) {
        HttpGet get = new HttpGet(url);
        Header[] headers = request.getAllHeaders();
        for (Header header : headers)
            get.addHeader(HttpCloner.clone(header));
        get.setParams(request.getParams());
        return get;
    }

    /**
     * Keeps the source URI, headers and params, but the body is whatever entity the caller passes,
     * which may be null.
     */
    public static HttpPost clone(HttpPost post, HttpEntity entity) {
        HttpPost p = new HttpPost(post.getURI());
        Header[] headers = post.getAllHeaders();
        for (Header header : headers)
            p.addHeader(HttpCloner.clone(header));
        p.setParams(post.getParams());
        p.setEntity(entity);
        return p;
    }

    public static StatusLine clone(StatusLine statusLine) {
        return new BasicStatusLine(HttpCloner.clone(statusLine.getProtocolVersion()),
                statusLine.getStatusCode(), statusLine.getReasonPhrase());
    }

    public static ProtocolVersion clone(ProtocolVersion protocolVersion) {
        return new ProtocolVersion(protocolVersion.getProtocol(),
                protocolVersion.getMajor(), protocolVersion.getMinor());
    }

    public static HttpResponse clone(HttpResponse httpResponse, byte[] content) {
        HttpResponse res = new BasicHttpResponse(HttpCloner.clone(httpResponse.getStatusLine()));
        res.setParams(httpResponse.getParams());
        // With null content the copy has no entity at all. The source's headers are still copied
        // unchanged after this.
        if (content != null)
            res.setEntity(new ByteArrayEntity(content));
        Header[] headers = httpResponse.getAllHeaders();
        for (Header header : headers)
            res.addHeader(HttpCloner.clone(header));
        return res;
    }
}
