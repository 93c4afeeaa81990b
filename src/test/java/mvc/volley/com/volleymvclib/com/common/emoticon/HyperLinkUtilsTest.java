/*
 * Feeds recognizeHyperlink a string holding an anchor tag and checks three things: the tag is
 * replaced by its inner text, exactly one ClickableSpan covers that text, and clicking the span
 * starts an ACTION_VIEW activity for the href.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class HyperLinkUtilsTest {
    @Test
    public void anchorBecomesItsTitleLinkingToItsHref() {
        Spanned text = (Spanned) new HyperLinkUtils().recognizeHyperlink("see <a href=\"https://example.com/x\">site</a> now");
        assertEquals("see site now", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("site", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(null);
        // onClick receives null, so the span works without the clicked widget. Robolectric records
        // the started intent on the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/x", opened.getDataString());
    }
}
