/*
 * Reads an XML-RPC reply through XmlPullReader by recursive descent. parse checks the envelope and
 * hands the single param's value to parseValue, which recurses for struct members and array items
 * and sends scalar text to decode. Every parseValue call starts on a value start tag and leaves
 * the parser on that value's end tag, which lets the struct and array loops carry on with
 * nextStartTag. The two date patterns are shared with XmlSerializer, which writes dates in the
 * first.
 */
package app.network.xml;

import android.util.Base64;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Parses an XML-RPC methodResponse into plain Java values: struct → HashMap&lt;String, Object&gt;,
 * array → Object[], string → String, int/i4/i8 → Integer or Long, boolean → Boolean, double →
 * Double, base64 → byte[], dateTime.iso8601 → Date, nil → null. A fault is thrown as an
 * IOException carrying the faultString.
 */
public class XmlResultParser {

    public static final String ISO_DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss";
    public static final String FALLBACK_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public final XmlPullReader reader;

    public XmlResultParser(XmlPullReader reader) {
        this.reader = reader;
    }

    public Object parse() throws XmlPullParserException, IOException {
        String root = reader.nextStartTag();
        if (!"methodResponse".equals(root)) {
            throw new IOException("not a methodResponse: " + root);
        }
        // The child after the root is fault or params. A fault's value is parsed as usual, and its
        // faultString becomes the exception message, or plain fault when the value is not a
        // struct.
        String tag = reader.nextStartTag();
        if ("fault".equals(tag)) {
            reader.nextStartTag(); // value
            Object fault = parseValue();
            String message = "fault";
            if (fault instanceof HashMap) {
                message = String.valueOf(((HashMap) fault).get("faultString"));
            }
            throw new IOException(message);
        }
        if (!"params".equals(tag)) {
            throw new IOException("bad methodResponse: " + tag);
        }
        Object result = null;
        // An empty params element, or one without param and value, gives null rather than an
        // error, and nothing after the first param is read.
        if ("param".equals(reader.nextStartTag()) && "value".equals(reader.nextStartTag())) {
            result = parseValue();
        }
        return result;
    }

    /** Reader is on a value start tag; returns with it on the value end tag. */
    public Object parseValue() throws XmlPullParserException, IOException {
        XmlPullParser p = reader.parser;
        int event = p.next();
        String text = "";
        // Text events are joined so a typeless value split across several events stays whole.
        // Whitespace before a type tag is gathered too but dropped once a tag follows.
        while (event == XmlPullParser.TEXT) {
            text += p.getText();
            event = p.next();
        }
        if (event == XmlPullParser.END_TAG) {
            // <value>text</value> without a type tag is a string
            return text;
        }
        String type = p.getName();
        Object value;
        if ("struct".equals(type)) {
            HashMap<String, Object> map = new HashMap<>();
            while ("member".equals(reader.nextStartTag())) {
                String name = null;
                Object member = null;
                String tag;
                // The loop ends when nextStartTag reaches the member's end tag. readText and
                // parseValue both stop on an end tag, so name and value may come in either order,
                // and unknown children are skipped whole.
                while ((tag = reader.nextStartTag()) != null) {
                    if ("name".equals(tag)) {
                        name = reader.readText();
                    } else if ("value".equals(tag)) {
                        member = parseValue();
                    } else {
                        reader.skipToEnd();
                    }
                }
                // A member without a name is dropped, and a repeated name keeps the last value.
                if (name != null) {
                    map.put(name, member);
                }
            }
            value = map;
        } else if ("array".equals(type)) {
            ArrayList<Object> list = new ArrayList<>();
            if ("data".equals(reader.nextStartTag())) {
                while ("value".equals(reader.nextStartTag())) {
                    list.add(parseValue());
                }
                // After the last value, nextStartTag stopped at data's end tag, so this call
                // consumes the array's end tag. For an array without data, that end tag was
                // already reached and skipToEnd below closes the value.
                reader.nextStartTag(); // array end
            }
            value = list.toArray();
        } else if ("nil".equals(type)) {
            reader.skipToEnd();
            value = null;
        } else {
            value = decode(type, reader.readText());
        }
        // Every branch leaves the parser on the type tag's end tag, so depth 1 runs out exactly at
        // this value's end tag.
        reader.skipToEnd(); // value end
        return value;
    }

    /** Turns the text of a scalar XML-RPC element into its Java value. */
    public static Object decode(String type, String text) throws IOException {
        if ("string".equals(type)) {
            return text;
        }
        String t = text.trim();
        try {
            if ("int".equals(type) || "i4".equals(type)) {
                // A number out of range, such as 3000000000 for int, throws NumberFormatException
                // and comes out as an IOException naming the type.
                return Integer.valueOf(t);
            }
            if ("i8".equals(type)) {
                return Long.valueOf(t);
            }
            if ("boolean".equals(type)) {
                // Anything but 1 or a case-insensitive true is false, including 0 and an empty
                // value.
                return "1".equals(t) || "true".equalsIgnoreCase(t);
            }
            if ("double".equals(type)) {
                return Double.valueOf(t);
            }
        } catch (NumberFormatException e) {
            throw new IOException("bad " + type + ": " + t);
        }
        if ("base64".equals(type)) {
            return Base64.decode(t, Base64.DEFAULT);
        }
        if ("dateTime.iso8601".equals(type)) {
            return parseDate(t);
        }
        return text;
    }

    public static Date parseDate(String text) throws IOException {
        // An offset such as +00:00 or +0000 may follow the time.
        String s = text;
        String zone = null;
        // The later of the last plus and the last minus marks the offset. It counts only when it
        // comes after a T that is past the start, so the dashes of the dashed date, which lie
        // before the T, are never taken. A time ending in +05:30 gives zone +0530, and Z is added
        // to the pattern.
        int plus = Math.max(s.lastIndexOf('+'), s.lastIndexOf('-'));
        if (plus > s.indexOf('T') && s.indexOf('T') > 0) {
            zone = s.substring(plus).replace(":", "");
            s = s.substring(0, plus);
        }
        String[] formats = {ISO_DATE_FORMAT, FALLBACK_DATE_FORMAT};
        for (String f : formats) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(zone != null ? f + "Z" : f, Locale.US);
                return format.parse(zone != null ? s + zone : s);
            } catch (ParseException ignored) {
            }
        }
        throw new IOException("bad dateTime.iso8601: " + text);
    }
}
