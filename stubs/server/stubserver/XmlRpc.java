/*
 * Parses an XML-RPC methodCall body into a method name and a list of decoded parameters, and
 * renders one value or a fault struct as a methodResponse string. Reading recurses from each value
 * element into its first typed child, dropping any namespace prefix from the type tag. Writing
 * recurses through maps and iterables in the same way.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in helper: the XML-RPC wire format of the forum plug-in (methodCall in, methodResponse
 * out). Strings come back as String, base64 as byte[], int as Integer, struct as Map, array as
 * List. On the way out byte[] becomes base64 (the app reads text fields as byte[]), Date becomes
 * dateTime.iso8601.
 */
public final class XmlRpc {

    private XmlRpc() {
    }

    /** A parsed methodCall. */
    public static final class Call {
        public String method;
        public List<Object> params = new ArrayList<>();
    }

    public static Call parseCall(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        DocumentBuilder db = f.newDocumentBuilder();
        Element root = db.parse(new ByteArrayInputStream(body)).getDocumentElement();
        Call call = new Call();
        for (Element e : children(root)) {
            if ("methodName".equals(e.getTagName())) {
                call.method = e.getTextContent().trim();
            } else if ("params".equals(e.getTagName())) {
                for (Element p : children(e)) {
                    Element v = first(p, "value");
                    call.params.add(v == null ? null : value(v));
                }
            }
        }
        return call;
    }

    private static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        NodeList nl = e.getChildNodes();
        for (int k = 0; k < nl.getLength(); k++) {
            if (nl.item(k).getNodeType() == Node.ELEMENT_NODE) l.add((Element) nl.item(k));
        }
        return l;
    }

    private static Element first(Element e, String tag) {
        for (Element c : children(e)) {
            if (tag.equals(c.getTagName())) return c;
        }
        return null;
    }

    private static Object value(Element v) {
        List<Element> typed = children(v);
        if (typed.isEmpty()) return v.getTextContent();
        Element t = typed.get(0);
        String tag = t.getTagName();
        int colon = tag.indexOf(':');
        if (colon >= 0) tag = tag.substring(colon + 1);
        String text = t.getTextContent();
        switch (tag) {
            case "string":
                return text;
            case "int":
            case "i4":
                return Integer.valueOf(text.trim());
            case "i8":
                return Long.valueOf(text.trim());
            case "boolean":
                return "1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim());
            case "double":
                return Double.valueOf(text.trim());
            case "base64":
                return Base64.getMimeDecoder().decode(text.trim());
            case "nil":
                return null;
            case "struct": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (Element mem : children(t)) {
                    Element n = first(mem, "name");
                    Element mv = first(mem, "value");
                    if (n != null) m.put(n.getTextContent(), mv == null ? null : value(mv));
                }
                return m;
            }
            case "array": {
                List<Object> l = new ArrayList<>();
                Element data = first(t, "data");
                if (data != null) {
                    for (Element dv : children(data)) l.add(value(dv));
                }
                return l;
            }
            default:
                return text;
        }
    }

    /** A methodResponse holding one value. */
    public static String response(Object value) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse><params><param>");
        write(b, value);
        return b.append("</param></params></methodResponse>").toString();
    }

    /** A methodResponse fault, for calls to a method this stand-in has not got. */
    public static String fault(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("faultCode", code);
        m.put("faultString", message);
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse><fault>");
        write(b, m);
        return b.append("</fault></methodResponse>").toString();
    }

    private static void write(StringBuilder b, Object v) {
        b.append("<value>");
        // A null goes out as an empty string, because core XML-RPC has no null type and this stub
        // never writes nil, even though it reads nil.
        if (v == null) {
            b.append("<string></string>");
        } else if (v instanceof byte[]) {
            b.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) v)).append("</base64>");
        } else if (v instanceof Boolean) {
            b.append("<boolean>").append((Boolean) v ? "1" : "0").append("</boolean>");
        } else if (v instanceof Integer || v instanceof Short) {
            b.append("<int>").append(v).append("</int>");
        } else if (v instanceof Long) {
            long l = (Long) v;
            // XML-RPC int is 32-bit, so a Long outside that range goes out as a string rather than
            // as the i8 extension type.
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) b.append("<int>").append(l).append("</int>");
            else b.append("<string>").append(l).append("</string>");
        } else if (v instanceof Number) {
            b.append("<double>").append(v).append("</double>");
        } else if (v instanceof Date) {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss'+00:00'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            b.append("<dateTime.iso8601>").append(f.format((Date) v)).append("</dateTime.iso8601>");
        } else if (v instanceof Map) {
            b.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name>");
                write(b, e.getValue());
                b.append("</member>");
            }
            b.append("</struct>");
        } else if (v instanceof Iterable || v instanceof Object[]) {
            Iterable<?> it = v instanceof Object[] ? java.util.Arrays.asList((Object[]) v) : (Iterable<?>) v;
            b.append("<array><data>");
            for (Object o : it) write(b, o);
            b.append("</data></array>");
        } else {
            b.append("<string>").append(escape(v.toString())).append("</string>");
        }
        b.append("</value>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Reads a parameter the app sends either as a string or as base64 bytes. */
    public static String text(Object o) {
        if (o == null) return null;
        if (o instanceof byte[]) return new String((byte[]) o, StandardCharsets.UTF_8);
        return o.toString();
    }
}
