/*
 * Checks the app's XML-RPC request building and response parsing end to end against the local
 * forum server, without any screen. send builds one HTTP request per method, naming the method
 * both in the URL and in the request body. parse turns the response text into the maps and arrays
 * that ForumMapParser reads. The login test carries the session cookie from the login response
 * into the following call, so the order of calls within it matters.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.core.ForumMapParser;
import app.network.request.XmlRequestBuilder;
import app.network.xml.XmlPullReader;
import app.network.xml.XmlResultParser;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.StringReader;
import java.util.HashMap;

import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own XML-RPC writer (XmlRequestBuilder) and reader (XmlPullReader, XmlResultParser,
 * ForumMapParser) against the stand-in forum plug-in: log in, then read the subforum list.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPluginWireTest {

    /**
     * send appends the method name to this URL.
     */
    private static final String PLUGIN = "http://forum.boiseriders.example/mobiquo/mobiquo.php?method=";

    @BeforeClass
    public static void up() throws Exception {
        // Started once for the class; both tests then talk to it over HTTP.
        StubServers.start();
    }

    private static Response send(String method, String cookie, Object... args) throws Exception {
        XmlRequestBuilder builder = new XmlRequestBuilder();
        builder.url(PLUGIN + method);
        HashMap<String, String> headers = new HashMap<>();
        // Every request carries this header; the Cookie header is added only when a session cookie
        // is given.
        headers.put("mobiquoid", "4");
        if (cookie != null) headers.put("Cookie", cookie);
        builder.headers(headers);
        builder.method = method;
        builder.args = args;
        // Executes synchronously on the shared OkHttp client and returns the raw response, so
        // tests can read its headers before parsing.
        return builder.build().execute(OkHttpUtils.getInstance());
    }

    private static Object parse(Response response) throws Exception {
        XmlPullReader reader = new XmlPullReader();
        // An OkHttp body can be read only once, so each response is parsed exactly once.
        reader.setInput(new StringReader(response.body().string()));
        return new XmlResultParser(reader).parse();
    }

    @Test
    public void logsInAndReadsSubforums() throws Exception {
        // The arguments go in this order: the user name and password as byte arrays, then a
        // boolean and an empty string.
        Response login = send("login", null, "rider".getBytes(), "ride-on-42".getBytes(), false, "");
        // The server reports the login outcome in a header as well as in the parsed body, and both
        // are checked.
        assertEquals("true", login.header("mobiquologin"));
        // Only the name=value part before the first ';' is kept, which drops cookie attributes
        // such as the path.
        String cookie = login.header("Set-Cookie").split(";")[0];
        ForumMapParser user = new ForumMapParser(parse(login));
        assertTrue(user.getBoolean("result", false));
        assertEquals("rider", user.getString("username", ""));

        // The forum list parses to an array. Its first entry is the top forum, whose "child" array
        // holds its subforums.
        Object[] forums = (Object[]) parse(send("get_forum", cookie, true));
        ForumMapParser riding = new ForumMapParser(forums[0]);
        assertEquals("Riding", riding.getString("forum_name", ""));
        Object[] children = (Object[]) riding.getObject("child");
        assertNotNull(children);
        assertEquals("Trail Reports", new ForumMapParser(children[0]).getString("forum_name", ""));
    }

    @Test
    public void wrongPasswordGivesResultText() throws Exception {
        Response login = send("login", null, "rider".getBytes(), "wrong".getBytes(), false, "");
        assertEquals("false", login.header("mobiquologin"));
        ForumMapParser answer = new ForumMapParser(parse(login));
        // The default of true makes a missing result key fail this assertion instead of passing it
        // by accident.
        assertEquals(Boolean.FALSE, answer.getBoolean("result", true));
        assertEquals("Invalid username or password.", answer.getString("result_text", ""));
    }
}
