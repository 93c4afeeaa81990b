package mvc.volley.com.volleymvclib.com.common.log.http.multipart;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * A named form field whose content is an httpmime ContentBody (text, file, ...).
 */
public class PartBase extends Part {
    private final String name;
    private final ContentBody body;

    /**
     * Both values are kept as given, and the same body object is returned on every call.
     */
    public PartBase(String name, ContentBody body) {
        this.name = name;
        this.body = body;
    }

    @Override
    String getName() {
        return name;
    }

    @Override
    ContentBody getBody() {
        return body;
    }
}
