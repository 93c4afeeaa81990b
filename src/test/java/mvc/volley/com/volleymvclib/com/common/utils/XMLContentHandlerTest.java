/*
 * Parses one chat message document through both entry points of XMLContentHandler, the string
 * parser and the stream reader, and checks the bodies each yields. The same input feeds both, so
 * they must agree. Malformed XML comes back as null rather than as an exception.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat XML: each body element becomes one message with its whole text. */
@RunWith(RobolectricTestRunner.class)
public class XMLContentHandlerTest {

    @Test
    public void parsesMessages() {
        // A SAX parser may deliver the text around an entity in several character chunks, so each
        // body must be joined across them to give the whole text.
        String xml = "<message to=\"a\"><subject>s</subject><body>hi &amp; bye</body><body>二</body></message>";
        List<XMLContentHandler.ChatMessage> list = XMLContentHandler.paraseXMLWithSAX(xml);
        assertEquals(2, list.size());
        assertEquals("hi & bye", list.get(0).getBody());
        assertEquals("二", list.get(1).getBody());

        list = XMLContentHandler.readXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("hi & bye", list.get(0).getBody());
        // An unclosed element makes the parse fail, which the string parser reports as null.
        assertNull(XMLContentHandler.paraseXMLWithSAX("<body>open"));
    }
}
