/*
 * Turns a method name and parameter array into an XML-RPC methodCall through XmlWriter.
 * serializeValue recurses into maps, lists and arrays, so nesting of any depth becomes nested
 * value elements. Output goes straight to the writer, and nothing here flushes it.
 */
package app.network.xml;

import android.util.Base64;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writes an XML-RPC methodCall. Integer, Long, Boolean, Double/Float, String, byte[] (base64),
 * Date, Map (struct), List and Object[] (array) are supported; null becomes &lt;nil/&gt;.
 */
public class XmlSerializer {

    public final XmlWriter writer;

    public XmlSerializer(XmlWriter writer) {
        this.writer = writer;
    }

    public void serialize(String method, Object[] params) throws IOException {
        writer.declaration();
        writer.startTag("methodCall");
        writer.element("methodName", method);
        writer.startTag("params");
        // A null params array writes an empty params element, while a null entry inside it becomes
        // nil.
        if (params != null) {
            for (Object param : params) {
                writer.startTag("param");
                serializeValue(param);
                writer.endTag("param");
            }
        }
        writer.endTag("params");
        writer.endTag("methodCall");
    }

    public void serializeValue(Object value) throws IOException {
        writer.startTag("value");
        if (value == null) {
            writer.emptyTag("nil");
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            writer.element("int", value.toString());
        } else if (value instanceof Long) {
            writer.element("i8", value.toString());
        } else if (value instanceof Boolean) {
            writer.element("boolean", ((Boolean) value) ? "1" : "0");
        } else if (value instanceof Double || value instanceof Float) {
            // A Float is sent as double, through its own toString.
            writer.element("double", value.toString());
        } else if (value instanceof byte[]) {
            writer.element("base64", Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else if (value instanceof Date) {
            // Dates are written in the default time zone with no offset, in the compact pattern
            // that XmlResultParser tries first.
            SimpleDateFormat format = new SimpleDateFormat(XmlResultParser.ISO_DATE_FORMAT, Locale.US);
            writer.element("dateTime.iso8601", format.format((Date) value));
        } else if (value instanceof Map) {
            writer.startTag("struct");
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                writer.startTag("member");
                // Keys become text through String.valueOf, so a null key is written as the name
                // null.
                writer.element("name", String.valueOf(entry.getKey()));
                serializeValue(entry.getValue());
                writer.endTag("member");
            }
            writer.endTag("struct");
        } else if (value instanceof List || value instanceof Object[]) {
            // A List is copied to an array first so both kinds share one loop.
            Object[] items = value instanceof List ? ((List) value).toArray() : (Object[]) value;
            writer.startTag("array");
            writer.startTag("data");
            for (Object item : items) {
                serializeValue(item);
            }
            writer.endTag("data");
            writer.endTag("array");
        } else {
            // Any other type falls back to its toString as a string.
            writer.element("string", value.toString());
        }
        writer.endTag("value");
    }
}
