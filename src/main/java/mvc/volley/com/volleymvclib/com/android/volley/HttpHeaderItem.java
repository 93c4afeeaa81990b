package mvc.volley.com.volleymvclib.com.android.volley;

/**
 * One HTTP response header (name, value), as handed to IProtocolListener.
 */
public class HttpHeaderItem {
    /**
     * Names are matched ignoring case, and a repeated header is kept as separate items.
     */
    public String name;
    public String value;

    public HttpHeaderItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
