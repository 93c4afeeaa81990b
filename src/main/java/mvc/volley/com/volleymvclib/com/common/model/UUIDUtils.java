package mvc.volley.com.volleymvclib.com.common.model;

import java.util.UUID;

public class UUIDUtils {
    /**
     * A random id of the given length, made of the letters of random UUIDs only, so it can never
     * read as a phone number, a link or a regular expression.
     */
    public static String getUuid(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            // A UUID has 32 hex digits, and around 12 of them are letters a-f, so a longer id
            // takes several UUIDs. A length of 0 gives an empty string.
            sb.append(UUID.randomUUID().toString().replaceAll("[-0-9]", ""));
        }
        return sb.substring(0, length);
    }
}
