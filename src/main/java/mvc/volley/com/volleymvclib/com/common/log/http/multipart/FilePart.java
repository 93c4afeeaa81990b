package mvc.volley.com.volleymvclib.com.common.log.http.multipart;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

/**
 * A file field, sent with the file's name as its filename.
 */
public class FilePart extends PartBase {

    public FilePart(String name, File file) {
        // FileBody reads the file only when the body is written, so the file must still exist
        // then.
        super(name, new FileBody(file));
    }
}
