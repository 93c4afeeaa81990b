/*
 * Builds a multipart/form-data body from Part objects with httpmime's builder and wraps the
 * result, so callers get an HttpEntity that hands every call on to the built entity.
 */
package mvc.volley.com.volleymvclib.com.common.log.http.multipart;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.nio.charset.StandardCharsets;

/**
 * A multipart/form-data request body made of the given parts; httpmime writes it.
 */
public class MultipartEntity extends HttpEntityWrapper {

    public MultipartEntity(Part[] parts) {
        super(build(parts));
    }

    private static HttpEntity build(Part[] parts) {
        // UTF-8 is set on the builder so that field names and part headers are written in that
        // charset.
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
        // Fields go into the body in array order. An empty array gives a body with no fields.
        for (Part part : parts) {
            builder.addPart(part.getName(), part.getBody());
        }
        return builder.build();
    }
}
