/*
 * Wraps one Android pull parser with the moves an XML-RPC reply needs: find the next start tag,
 * read an element's text, or skip a whole element. A null from nextStartTag tells callers that the
 * element they are in has closed. The parser field is public so XmlResultParser can step it event
 * by event, and both share its single position.
 */
package app.network.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;

/**
 * Pull reader over an XML-RPC reply: walks start tags, end tags and text, skipping whitespace.
 */
public class XmlPullReader {

    public final XmlPullParser parser;

    public XmlPullReader() {
        parser = Xml.newPullParser();
    }

    public void setInput(Reader reader) throws XmlPullParserException {
        parser.setInput(reader);
    }

    /** Moves to the next start tag and returns its name, or null at an end tag or the end. */
    public String nextStartTag() throws XmlPullParserException, IOException {
        // Text, whitespace and other events are passed over, and the first start or end tag
        // decides the result.
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                return parser.getName();
            }
            if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                return null;
            }
        }
    }

    /** Reads the text up to the current element's end tag. */
    public String readText() throws XmlPullParserException, IOException {
        return parser.nextText();
    }

    /** Skips past the end tag of the current element, nested content included. */
    public void skipToEnd() throws XmlPullParserException, IOException {
        // Depth starts at 1 for the element already entered. From <a><b/></a> while on a, b's
        // start gives 2, b's end gives 1 and a's end gives 0.
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }

    public String getName() {
        return parser.getName();
    }

    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }
}
