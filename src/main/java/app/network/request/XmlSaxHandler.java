/*
 * Builds Java values from an XML-RPC reply as the SAX parser streams it, then sorts the top value
 * into results or the error fields. startElement opens containers, characters collects text, and
 * endElement closes scalars, structs and arrays into currentValue. The end tag of the enclosing
 * value, member, param or fault then consumes currentValue. containers and memberNames act as
 * stacks, so each member name belongs to the innermost open struct.
 */
package app.network.request;

import com.melvodex.base.forum.ForumStatus;

import app.network.xml.XmlResultParser;
import app.util.ForumUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SAX handler for the get_forum reply. The forum tree (an array of structs) is turned into
 * Sytaria rows in results; a fault or a struct with result false leaves results empty and fills
 * errorMessage, resultReason and resultUrl.
 */
public class XmlSaxHandler extends DefaultHandler {

    public final ForumStatus forumStatus;
    public ArrayList results = new ArrayList();
    public String errorMessage;
    /**
     * Stays -1 until an integer fault code or result_reason arrives.
     */
    public int resultReason = -1;
    public String resultUrl;

    // open structs and arrays, innermost last
    public ArrayList<Object> containers = new ArrayList<>();
    /**
     * One entry per open struct, holding the name of the member being read; arrays push none.
     */
    public ArrayList<String> memberNames = new ArrayList<>();
    /**
     * Text of the current element only; it is reset at every start and end tag, so whitespace
     * between tags is not carried over.
     */
    public StringBuilder text = new StringBuilder();
    public Object currentValue;
    public boolean typed;

    public XmlSaxHandler(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = elementName(localName, qName);
        text.setLength(0);
        if ("value".equals(name)) {
            typed = false;
            currentValue = null;
        } else if ("struct".equals(name)) {
            typed = true;
            containers.add(new HashMap<String, Object>());
            // A struct pushes both a map and a name slot, so the two stacks stay in step through
            // nested structs.
            memberNames.add(null);
        } else if ("array".equals(name)) {
            typed = true;
            containers.add(new ArrayList<Object>());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = elementName(localName, qName);
        try {
            switch (name) {
                case "string": case "int": case "i4": case "i8": case "boolean": case "double":
                case "base64": case "dateTime.iso8601":
                    // decode can throw IOException, which the catch below turns into a
                    // SAXException.
                    currentValue = XmlResultParser.decode(name, text.toString());
                    typed = true;
                    break;
                case "nil":
                    currentValue = null;
                    typed = true;
                    break;
                case "name":
                    memberNames.set(memberNames.size() - 1, text.toString());
                    break;
                case "struct":
                    // Pops the finished map and its name slot; the map becomes the value for the
                    // enclosing member or array.
                    currentValue = containers.remove(containers.size() - 1);
                    memberNames.remove(memberNames.size() - 1);
                    break;
                case "array":
                    // Arrays are passed on as Object[], which onTopValue relies on to spot the
                    // forum list.
                    currentValue = ((ArrayList) containers.remove(containers.size() - 1)).toArray();
                    break;
                case "value":
                    // A value element holding only text, such as abc, has no type child, so typed
                    // is still false and the text becomes the string; with an int child, the value
                    // decode returned is kept.
                    if (!typed) {
                        currentValue = text.toString();
                    }
                    typed = true;
                    // Only arrays collect values here; inside a struct, the member end tag stores
                    // the value instead.
                    if (!containers.isEmpty() && containers.get(containers.size() - 1) instanceof ArrayList) {
                        ((ArrayList) containers.get(containers.size() - 1)).add(currentValue);
                    }
                    break;
                case "member":
                    ((HashMap) containers.get(containers.size() - 1))
                            .put(memberNames.get(memberNames.size() - 1), currentValue);
                    break;
                case "param":
                    onTopValue(currentValue);
                    break;
                case "fault":
                    onFault(currentValue);
                    break;
                default:
                    break;
            }
        } catch (java.io.IOException e) {
            // Only the message is kept; throwing SAXException stops the parse.
            throw new SAXException(e.getMessage());
        }
        text.setLength(0);
    }

    public void onTopValue(Object value) {
        // An array is the forum tree: each struct in it is parsed into results by ForumUtils, and
        // items that are not structs are dropped.
        if (value instanceof Object[]) {
            for (Object item : (Object[]) value) {
                if (item instanceof HashMap) {
                    ForumUtils.parseSytariaMap((HashMap) item, forumStatus, 0, "", results);
                }
            }
        } else if (value instanceof HashMap) {
            HashMap map = (HashMap) value;
            // Only an explicit Boolean false marks an error; a map without result, or with result
            // true, is kept whole as one result.
            if (Boolean.FALSE.equals(map.get("result"))) {
                errorMessage = asText(map.get("result_text"));
                resultUrl = asText(map.get("result_url"));
                // A reason that is not an Integer leaves resultReason at -1.
                if (map.get("result_reason") instanceof Integer) {
                    resultReason = (Integer) map.get("result_reason");
                }
            } else {
                results.add(map);
            }
        } else if (value != null) {
            results.add(value);
        }
    }

    public void onFault(Object value) {
        // Fault details are read only from a struct; any other fault value leaves the fields
        // untouched.
        if (value instanceof HashMap) {
            HashMap fault = (HashMap) value;
            errorMessage = asText(fault.get("faultString"));
            if (fault.get("faultCode") instanceof Integer) {
                resultReason = (Integer) fault.get("faultCode");
            }
        }
    }

    public static String asText(Object o) {
        if (o instanceof byte[]) {
            // Byte arrays are turned into text with the platform default charset.
            return new String((byte[]) o);
        }
        return o == null ? null : o.toString();
    }

    public static String elementName(String localName, String qName) {
        // Parsers that are not namespace aware leave localName empty, so the qualified name is
        // used in that case.
        return localName == null || localName.isEmpty() ? qName : localName;
    }
}
