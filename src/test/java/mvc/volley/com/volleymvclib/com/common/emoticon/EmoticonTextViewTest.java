/*
 * Checks how EmoticonTextView turns its content into styled, clickable text. The cases are
 * mentions from a refer list, links and phone numbers found in plain text, a state image, and
 * ranges supplied as server entities. setUp places the view in a live activity and records every
 * link click as its type and clicked value. clickableTexts reads back what the view marked by
 * collecting the text under each ClickableSpan. Each test calls setReferList, setShowState or
 * setEntities before setContent.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mvc.volley.com.volleymvclib.com.common.model.Entity;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class EmoticonTextViewTest {
    private EmoticonTextView view;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        view = new EmoticonTextView(activity);
        root.addView(view);
        view.setWidth(2000);
        view.setLinkClickListener((type, clicked, content) -> clicks.add(type + " " + clicked));
    }

    private List<String> clickableTexts() {
        Spanned shown = (Spanned) view.getText();
        List<String> texts = new ArrayList<>();
        for (ClickableSpan span : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
            texts.add(shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString());
        }
        // Sorting with null uses natural String order, so the result does not depend on span
        // order. "13812345678" sorts before "@Tom " and before the link, since '1' precedes '@',
        // which precedes 'h'.
        texts.sort(null);
        return texts;
    }

    @Test
    public void marksMentionsLinksAndPhonesAndATapReachesTheListener() {
        view.setReferList(List.of("@Tom"));
        String text = "https://example.com/a$b by @Tom or call 13812345678, not 1,3812345678";
        view.setContent(text);
        // The mention span includes the space after "@Tom". "1,3812345678" is not marked as a
        // phone number because of its comma.
        assertEquals(List.of("13812345678", "@Tom ", "https://example.com/a$b"), clickableTexts());

        shadowOf(Looper.getMainLooper()).idle();
        Layout layout = view.getLayout();
        int offset = 3;
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(List.of("LINK_TYPE https://example.com/a$b"), clicks);
    }

    @Test
    public void stateImageOfAViewBuiltInCodeIsShownWithASize() {
        view.setShowState(true);
        view.setContent("sent");
        shadowOf(Looper.getMainLooper()).idle();
        Spanned shown = (Spanned) view.getText();
        ImageSpan state = shown.getSpans(0, shown.length(), ImageSpan.class)[0];
        assertFalse(state.getDrawable().getBounds().isEmpty());
    }

    private static Entity entity(String type, int offset, int length) {
        Entity e = new Entity();
        e.type = type;
        e.offset = offset;
        e.length = length;
        return e;
    }

    @Test
    public void serverEntitiesStyleTheirRanges() {
        Entity mention = entity("text_mention", 10, 3);
        mention.user = new Entity.User();
        mention.user.username = "al";
        Entity link = entity("text_link", 5, 4);
        link.url = "https://a.example";
        view.setEntities(List.of(entity("bold", 0, 4), link, mention, entity("phone_number", 18, 5)));
        // In "Bold link @Al tel 12345" the (offset, length) pairs select "Bold" (0,4), "link"
        // (5,4), "@Al" (10,3) and "12345" (18,5).
        view.setContent("Bold link @Al tel 12345");
        Spanned shown = (Spanned) view.getText();
        StyleSpan bold = shown.getSpans(0, 4, StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(4, shown.getSpanEnd(bold));
        assertEquals(List.of("12345", "@Al", "link"), clickableTexts());
        // Clicking the span over "link" reports the entity's url with the hyper-link type, not the
        // text under the span.
        shown.getSpans(5, 9, ClickableSpan.class)[0].onClick(view);
        assertEquals(List.of("HYPER_LINK_TYPE https://a.example"), clicks);
    }
}
