/*
 * Exercises EmoticonInputView with its emoticon picker open. The tests pick and delete emoticons
 * in the edit field, send text, quote a message, style a selection through the action-mode menu,
 * and check the recently used row and the sticker tab. openPicker runs before each test: it
 * attaches a new view to a fresh activity, clicks the toggle button and advances the main looper.
 * find locates cells by content description, so tests click emoticons by their code rather than by
 * position.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class EmoticonInputViewTest {
    private EmoticonInputView input;
    private EmoticonEditText edit;

    @Before
    public void openPicker() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        input = new EmoticonInputView(activity);
        activity.setContentView(input);
        edit = input.getEmoticonEditText();
        // The picker has to be open before a test can reach emoticon cells, because find only
        // matches shown views.
        input.findViewById(R.id.emoticon_togglebutton).performClick();
        idle();
    }

    private static void idle() {
        // idleFor moves the looper clock forward 300 ms and runs every task that falls due in that
        // time, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The shown emoticon cell (or other view) whose content description is desc, inside root. */
    static View find(View root, String desc) {
        // Searches depth-first in child order and returns the first match, or null if nothing
        // matches. String.valueOf turns a missing description into "null", so undescribed views
        // never match an emoticon code. Views under a hidden ancestor are never shown, so they
        // never match, although their subtrees are still walked.
        if (root.isShown() && desc.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), desc);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void typedTextAndPickedEmoticonAreSent() {
        edit.append("hi ");
        find(input, "[微笑]").performClick();
        Editable text = edit.getText();
        assertEquals("hi [微笑]", text.toString());
        ImageSpan image = text.getSpans(0, text.length(), ImageSpan.class)[0];
        // The emoticon is inserted as its text code with an ImageSpan over it. After the 3
        // characters of "hi ", the 4-character code runs from 3 to 7, which is the end of the
        // text.
        assertEquals(3, text.getSpanStart(image));
        assertEquals(text.length(), text.getSpanEnd(image));

        // One press of the delete button removes the whole code, not just its last character.
        input.findViewById(R.id.iv_delete_emoticon).performClick();
        assertEquals("hi ", edit.getText().toString());

        List<String> sent = new ArrayList<>();
        input.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {
            public boolean onSend(View view, android.text.SpannableStringBuilder inputed) {
                return sent.add(inputed.toString());
            }

            public void onReplace(View view, String path, boolean isHigh) {
            }
        });
        input.getEmoticonSendButton().performClick();
        assertEquals(List.of("hi "), sent);
    }

    @Test
    public void aClosedQuotesReplacementImageIsNotSentWithTheNextQuote() {
        List<String> sent = new ArrayList<>();
        input.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {
            public boolean onSend(View view, android.text.SpannableStringBuilder inputed) {
                return sent.add(inputed.toString());
            }

            public void onReplace(View view, String path, boolean isHigh) {
                sent.add(path);
            }
        });
        input.showEdMsg("photo", "m1", "2", "tom", "Tom", "");
        input.replaceEdMedia("/sdcard/DCIM/new.jpg", false);
        input.findViewById(R.id.iv_input_close).performClick();
        input.showEdMsg("see you", "m2", "1", "amy", "Amy", "");
        edit.append("ok");
        input.findViewById(R.id.emoticon_toggle_ed).performClick();
        // sent holds only "ok", so onReplace was never called. That holds both when the media of
        // the first quote was replaced and after that quote was closed and a second one shown. The
        // click on emoticon_toggle_ed is what delivered "ok".
        assertEquals(List.of("ok"), sent);
    }

    @Test
    public void selectionMenuStylesAWord() {
        edit.append("hello world");
        edit.setSelection(0, 5);
        // Invokes the selection menu directly, with a null ActionMode and a fake item carrying the
        // bold id. The selected "hello" (0 to 5) becomes one bold StyleSpan.
        edit.getCustomSelectionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(R.id.menu_bold));
        StyleSpan[] bold = edit.getText().getSpans(0, edit.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(5, edit.getText().getSpanEnd(bold[0]));

        edit.setSelection(0, 5);
        // Choosing regular on the same range removes the span again and leaves the characters
        // untouched.
        edit.getCustomSelectionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(R.id.menu_regular));
        assertEquals(0, edit.getText().getSpans(0, edit.length(), StyleSpan.class).length);
        assertEquals("hello world", edit.getText().toString());
    }

    @Test
    public void recentRowKeepsPickedEmoticons() {
        find(input, "[流泪]").performClick();
        find(input, "[酷]").performClick();
        idle();
        List<EmoticonUtil.ImageInfo> recent = input.getEmoticonPickerVertical().getCommonlyEmoticon();
        // The recent list keeps pick order: the first emoticon picked sits at index 0.
        assertEquals("[流泪]", recent.get(0).pattern);
        assertEquals("[酷]", recent.get(1).pattern);
        View row = input.findViewWithTag("emoticon_adapter0");
        assertTrue(find(row, "[流泪]") != null && find(row, "[酷]") != null);
    }

    @Test
    public void stickerTabShowsItsStickers() {
        List<String> bags = new ArrayList<>();
        input.setOnEmoticonBagListener(bags::add);
        input.findViewById(R.id.iv_emoticon_mtm).performClick();
        idle();
        GridView grid = input.findViewById(R.id.emoticon_container).findViewById(R.id.gv_emoticon);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("mtm 1", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_emoticon_item)).getText().toString());
        // Clicks position 1 of the grid, and the bag listener receives the second sticker's file
        // name, so positions count from 0.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(List.of("mtm_2.gif"), bags);
    }
}
