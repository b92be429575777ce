/*
 * Builds XML-RPC requests with XmlRequestBuilder, checks that a body parses as a well-formed
 * methodCall, and sends calls to the forum endpoint answered by the servers started before the
 * class. Replies are read with XmlPullReader and XmlResultParser. build sets the URL, method name
 * and arguments. send runs the call synchronously and turns the callback's result into a return
 * value or its error into a throw. The tests cover value encoding, login replies read into maps,
 * and a fault raised as an error.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import app.network.xml.XmlPullReader;
import app.network.xml.XmlResultParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Call;
import okhttp3.Response;
import okio.Buffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import stubserver.StubServers;

/**
 * The forum XML-RPC path: a body built by XmlRequestBuilder, sent to the stand-in plug-in, and the
 * reply read back by XmlPullReader/XmlResultParser as XmlStringResponseCall does.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlRpcRoundTripTest {

    /**
     * build appends the method name to this query string.
     */
    private static final String ENDPOINT = "http://forum.boiseriders.example/mobiquo/mobiquo.php?method=";

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    private static RequestCall build(String method, Object... args) {
        XmlRequestBuilder builder = new XmlRequestBuilder();
        // The name goes in twice: in the URL's query parameter and as the body's methodName.
        builder.url = ENDPOINT + method;
        builder.method = method;
        builder.args = args;
        return builder.build();
    }

    /** Sends the call and returns the reply parsed as the app does, or throws its parse error. */
    private static Object send(RequestCall call) throws Exception {
        // Slot 0 takes the parsed reply and slot 1 the error, because the anonymous callback can
        // only write through an effectively final reference.
        final Object[] out = new Object[2];
        call.syncExecute(OkHttpUtils.getInstance(), new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                // Reads the whole body as text and parses it the way the app's reader does. A
                // failure here, a fault reply included, surfaces as the error rethrown below.
                XmlPullReader reader = new XmlPullReader();
                reader.setInput(new StringReader(response.body().string()));
                return new XmlResultParser(reader).parse();
            }

            @Override
            public void onError(Call c, Exception e) {
                out[1] = e;
            }

            @Override
            public void onResponse(Object response) {
                out[0] = response;
            }
        });
        // Rethrows the stored error itself, such as the IOException the fault test expects,
        // instead of returning null.
        if (out[1] != null) throw (Exception) out[1];
        return out[0];
    }

    @Test
    public void builtRequestIsWellFormedXmlRpc() throws Exception {
        HashMap<String, Object> struct = new HashMap<>();
        // Both key and value contain XML special characters, so the name and string checks prove
        // they are escaped and read back unchanged.
        struct.put("a&b", "<x>");
        // One argument of each kind (two byte arrays, a boolean, an int and a struct) makes five
        // params in all.
        RequestCall call = build("login", "rider".getBytes(), "ride-on-42".getBytes(), true, 7, struct);
        Buffer body = new Buffer();
        // Writes the request body into an okio Buffer without sending anything.
        call.getOkHttpRequest().buildRequestBody().writeTo(body);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.readByteArray()));
        assertEquals("methodCall", doc.getDocumentElement().getNodeName());
        assertEquals("login", doc.getElementsByTagName("methodName").item(0).getTextContent());
        assertEquals(5, doc.getElementsByTagName("param").getLength());
        // A byte array is written as a base64 element. Only the first one is checked.
        assertEquals("cmlkZXI=", doc.getElementsByTagName("base64").item(0).getTextContent());
        // A Java true is written as 1, the XML-RPC boolean form.
        assertEquals("1", doc.getElementsByTagName("boolean").item(0).getTextContent());
        assertEquals("7", doc.getElementsByTagName("int").item(0).getTextContent());
        assertEquals("a&b", doc.getElementsByTagName("name").item(0).getTextContent());
        assertEquals("<x>", doc.getElementsByTagName("string").item(0).getTextContent());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginReplyIsParsedIntoMaps() throws Exception {
        // With the right password, the parsed struct is a HashMap whose result is Boolean.TRUE.
        HashMap<String, Object> ok = (HashMap<String, Object>) send(build("login", "rider".getBytes(), "ride-on-42".getBytes()));
        assertEquals(Boolean.TRUE, ok.get("result"));
        assertNotNull(ok.get("user_id"));

        HashMap<String, Object> refused = (HashMap<String, Object>) send(build("login", "rider".getBytes(), "wrong".getBytes()));
        assertEquals(Boolean.FALSE, refused.get("result"));
        Object text = refused.get("result_text");
        // result_text may arrive as base64 bytes or as a string, so both forms are turned into
        // text.
        String message = text instanceof byte[] ? new String((byte[]) text) : String.valueOf(text);
        assertTrue(message, message.contains("Invalid"));
    }

    @Test
    public void faultReplyIsAnError() throws Exception {
        try {
            send(build("no_such_method"));
            // Reached only if the fault reply parsed as a value.
            fail("a fault must not parse as a value");
        } catch (IOException e) {
            // The error message must name the unknown method.
            assertTrue(e.getMessage(), e.getMessage().contains("no_such_method"));
        }
    }
}
