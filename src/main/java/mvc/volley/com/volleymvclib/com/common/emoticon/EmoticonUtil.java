package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.R;

/**
 * The emoticon set: each text pattern (what is sent) with the drawable shown for it.
 */
public class EmoticonUtil {
    /**
     * PATTERNS and IMAGES are parallel arrays: entry i of one goes with entry i of the other, so
     * both must keep the same length and order.
     */
    private static final String[] PATTERNS = {"[微笑]", "[大笑]", "[眨眼]", "[流泪]", "[发怒]", "[爱心]",
            "[酷]", "[睡]"};
    private static final int[] IMAGES = {R.drawable.emoticon_smile, R.drawable.emoticon_laugh,
            R.drawable.emoticon_wink, R.drawable.emoticon_cry, R.drawable.emoticon_angry,
            R.drawable.emoticon_love, R.drawable.emoticon_cool, R.drawable.emoticon_sleep};

    /**
     * Builds a new list on each call, in PATTERNS order, with imageType left at 0.
     */
    public static List<ImageInfo> getPattern2DrawableList(Context context) {
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        for (int i = 0; i < PATTERNS.length; i++) {
            ImageInfo info = new ImageInfo();
            info.pattern = PATTERNS[i];
            info.imageResourceID = IMAGES[i];
            list.add(info);
        }
        return list;
    }

    /**
     * Serializable because the recent list is kept in a cache file. imageType 0 is a drawable
     * image (every emoticon here, and the delete key).
     */
    public static class ImageInfo implements Serializable {
        public String pattern;
        public int imageResourceID;
        public int imageType;
    }
}
