/*
 * Drives three emoticon input bars, the comment view, the description view and the movie view,
 * inside an activity. Each test types into the bar's edit field and clicks its send button, and
 * the send listener's output is collected in sent. Every view is set as the activity's content
 * before it is used, so it is attached and laid out. The movie-view tests also check the send
 * button's enabled state and its counter text, the height of a field filled before layout, and the
 * switch between the emoticon panel and the soft keyboard.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

/** The comment, description and movie input bars send what was typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class EmoticonInputBarsTest {
    /**
     * JUnit creates a new instance for every test method, so each test gets its own activity and
     * an empty sent list.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> sent = new ArrayList<>();

    @Test
    public void commentViewSendsText() {
        EmoticonCommentView view = new EmoticonCommentView(activity);
        activity.setContentView(view);
        view.setOnEmoticonMessageSendListener((v, text) -> sent.add(text));
        view.getEmoticonEditText().append("nice");
        view.getEmoticonSendButton().performClick();
        assertEquals(List.of("nice"), sent);
    }

    @Test
    public void descViewSendsItsStyledCopyButNotEmptyText() {
        EmoticonDescView view = new EmoticonDescView(activity);
        activity.setContentView(view);
        view.setOnEmoticonDescListener(new EmoticonDescView.OnEmoticonDescListener() {
            public void onConfirm(View sender, SpannableStringBuilder content) {
                sent.add(content.toString());
            }

            public void onTextChanged(String content) {
            }

            public void onReferToListener() {
            }
        });
        // This click happens while the field is still empty, and sent ends up with a single entry,
        // so it delivers nothing.
        view.getEmoticonSendButton().performClick();
        EmoticonEditText edit = view.getEmoticonEditText();
        edit.append("a film");
        edit.getText().insert(0, "Quite ");
        // The field goes from "a film" to "Quite a film" and then loses its first character, so
        // the listener must see "uite a film". Edits made directly on the Editable after typing
        // are reflected in what is sent.
        edit.getText().delete(0, 1);
        view.getEmoticonSendButton().performClick();
        assertEquals(List.of("uite a film"), sent);
    }

    @Test
    public void movieViewCountsCharactersAndSends() {
        MovieEmoticonInputView view = new MovieEmoticonInputView(activity);
        activity.setContentView(view);
        view.setOnEmoticonMessageSendListener((v, text) -> sent.add(text));
        TextView send = view.getEmoticonSendButton();
        assertFalse(send.isEnabled());
        ((TextView) view.findViewById(R.id.emoticon_edittext)).append("great");
        // Five typed characters leave the button reading 495, which is 500 minus 5.
        assertEquals("495", send.getText().toString());
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(List.of("great"), sent);
    }

    @Test
    public void movieViewFieldWithADraftSetBeforeLayoutIsNotCollapsed() {
        MovieEmoticonInputView view = new MovieEmoticonInputView(activity);
        // The draft is set before the view is attached, and idling the main looper runs the
        // pending layout before the height is read.
        view.setEmoticonEditText("draft");
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.findViewById(R.id.emoticon_edittext).getHeight() > 0);
    }

    @Test
    public void movieViewTapOnTheFieldGoesBackToTheKeyboard() {
        MovieEmoticonInputView view = new MovieEmoticonInputView(activity);
        activity.setContentView(view);
        // The toggle button switches to the emoticon panel, so soft-input mode is already off
        // before the field is touched.
        view.findViewById(R.id.emoticon_togglebutton).performClick();
        assertFalse(view.isSoftInputMode());
        View field = view.findViewById(R.id.emoticon_edittext);
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event at (5,5) inside the field, 50 ms apart, is the tap
        // the view receives.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(view.isSoftInputMode());
    }
}
