/*
 * Writes XML-RPC markup straight to the wrapped Writer, with no buffering or nesting checks, so
 * callers pair startTag and endTag themselves. Tag names go out as given, and only element text is
 * escaped.
 */
package app.network.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * Minimal XML output for XML-RPC bodies: tags and escaped text, written straight to the writer.
 */
public class XmlWriter {

    public final Writer out;

    public XmlWriter(Writer out) {
        this.out = out;
    }

    public void declaration() throws IOException {
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    public void startTag(String name) throws IOException {
        out.write('<');
        out.write(name);
        out.write('>');
    }

    public void endTag(String name) throws IOException {
        out.write("</");
        out.write(name);
        out.write('>');
    }

    public void emptyTag(String name) throws IOException {
        out.write('<');
        out.write(name);
        out.write("/>");
    }

    /** Writes text with &, < and > escaped. */
    public void text(String text) throws IOException {
        // Quotes are left as they are, which is enough because this class only ever writes text
        // into element content and has no attributes.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.write("&amp;");
                    break;
                case '<':
                    out.write("&lt;");
                    break;
                case '>':
                    out.write("&gt;");
                    break;
                default:
                    out.write(c);
            }
        }
    }

    public void element(String name, String text) throws IOException {
        // Writes one complete leaf: element("int", "5") gives <int>5</int>.
        startTag(name);
        text(text);
        endTag(name);
    }

    public void flush() throws IOException {
        out.flush();
    }
}
