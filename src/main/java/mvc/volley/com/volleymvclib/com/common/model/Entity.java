package mvc.volley.com.volleymvclib.com.common.model;

/**
 * A styled range of a message as the server sends it: type (bold, italic, strikethrough,
 * underline, text_link, text_mention, text_color, phone_number), offset and length in the text,
 * plus the link url, the mentioned user or the colour the type needs.
 */
public class Entity {
    /**
     * type says which of user, url or color applies.
     */
    public String type;
    public int offset;
    public int length;
    public User user;
    public String url;
    public String color;

    public String getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public User getUser() {
        return user;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }

    /**
     * Only the username of a mentioned user is kept.
     */
    public static class User {
        public String username;

        public String getUsername() {
            return username;
        }
    }
}
