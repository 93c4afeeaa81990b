package mvc.volley.com.volleymvclib.com.common.log.http.multipart;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * One field of a multipart form: its name and its content.
 */
public abstract class Part {

    /**
     * Package-private, so only classes in this package implement or call these.
     */
    abstract String getName();

    abstract ContentBody getBody();
}
