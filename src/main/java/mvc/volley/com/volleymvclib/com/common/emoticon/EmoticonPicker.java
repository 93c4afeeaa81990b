package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker of the movie input bar: the same emoticon list and tabs as EmoticonPickerVertical,
 * including its OnEmoticonPickedListener.
 */
public class EmoticonPicker extends EmoticonPickerVertical {
    public EmoticonPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For creating the picker in code; it behaves the same as the layout constructor.
     */
    public EmoticonPicker(Context context) {
        super(context);
    }
}
