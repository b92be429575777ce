package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Talks to the stand-in servers over loopback by the app's own host names (resolved through
 * the hosts file and trusted through the trust store that the surefire argLine names).
 */
public class StubServersTest {

    private static final String PLUGIN = "http://forum.boiseriders.example/mobiquo/mobiquo.php";

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    /** An XML-RPC call; returns the parsed value and, in cookie[0], the session cookie. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> rpc(String method, String[] cookie, Object... params) throws Exception {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>").append(method)
                .append("</methodName><params>");
        for (Object p : params) {
            b.append("<param><value>");
            if (p instanceof byte[]) b.append("<base64>").append(java.util.Base64.getEncoder().encodeToString((byte[]) p)).append("</base64>");
            else if (p instanceof Integer) b.append("<int>").append(p).append("</int>");
            else b.append("<string>").append(p).append("</string>");
            b.append("</value></param>");
        }
        b.append("</params></methodCall>");
        HttpURLConnection c = open(PLUGIN + "?method=" + method);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml");
        c.setRequestProperty("mobiquoid", "4");
        if (cookie[0] != null) c.setRequestProperty("Cookie", cookie[0]);
        try (OutputStream os = c.getOutputStream()) {
            os.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) cookie[0] = set.split(";")[0];
        byte[] body = read(c.getInputStream());
        // The response is itself an XML-RPC value: reuse the stand-in's parser by wrapping it as a call.
        String xml = new String(body, StandardCharsets.UTF_8).replace("methodResponse>", "methodCall>");
        return (Map<String, Object>) XmlRpc.parseCall(xml.getBytes(StandardCharsets.UTF_8)).params.get(0);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String text(Object o) {
        return XmlRpc.text(o);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Map<String, Object> r = rpc("login", new String[1], "rider".getBytes(), "not-it".getBytes());
        assertEquals(Boolean.FALSE, r.get("result"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginPostAndReadBack() throws Exception {
        String[] cookie = new String[1];
        Map<String, Object> login = rpc("login", cookie, "rider".getBytes(), "ride-on-42".getBytes());
        assertEquals(Boolean.TRUE, login.get("result"));
        assertNotNull(cookie[0]);

        Map<String, Object> created = rpc("new_topic", cookie, "3", "Saturday loop".getBytes(), "Who is in for the loop?".getBytes());
        assertEquals(Boolean.TRUE, created.get("result"));
        String topicId = text(created.get("topic_id"));
        rpc("reply_post", cookie, "3", topicId, "".getBytes(), "Me, 9am.".getBytes());

        Map<String, Object> thread = rpc("get_thread", cookie, topicId, 0, 19);
        List<Object> posts = (List<Object>) thread.get("posts");
        assertEquals(2, posts.size());
        assertEquals("Me, 9am.", text(((Map<String, Object>) posts.get(1)).get("post_content")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadedAttachmentShowsOnTheNewTopic() throws Exception {
        String[] cookie = new String[1];
        rpc("login", cookie, "gravelgal".getBytes(), "gravel-2024".getBytes());
        String boundary = "stubBoundary42";
        String form = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"method_name\"\r\n\r\nupload_attach\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"forum_id\"\r\n\r\n5\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"attachment[]\"; filename=\"bike.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--" + boundary + "--\r\n";
        HttpURLConnection c = open("http://forum.boiseriders.example/mobiquo/upload.php");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setRequestProperty("Cookie", cookie[0]);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String xml = new String(read(c.getInputStream()), StandardCharsets.UTF_8).replace("methodResponse>", "methodCall>");
        Map<String, Object> up = (Map<String, Object>) XmlRpc.parseCall(xml.getBytes(StandardCharsets.UTF_8)).params.get(0);
        assertEquals(8, up.get("filesize"));

        Map<String, Object> created = rpc("new_topic", cookie, "5", "FS: saddle".getBytes(), "Photo attached.".getBytes(), "", text(up.get("attachment_id")));
        Map<String, Object> thread = rpc("get_thread", cookie, text(created.get("topic_id")), 0, 9);
        Map<String, Object> post = (Map<String, Object>) ((List<Object>) thread.get("posts")).get(0);
        assertEquals(1, ((List<Object>) post.get("attachments")).size());
    }

    @Test
    public void moderationNeedsAModerator() throws Exception {
        String[] rider = new String[1];
        rpc("login", rider, "rider".getBytes(), "ride-on-42".getBytes());
        assertEquals(Boolean.FALSE, rpc("m_close_topic", rider, "101", 2).get("result"));

        String[] mod = new String[1];
        rpc("login", mod, "trailboss".getBytes(), "mod-secret-1".getBytes());
        assertEquals(Boolean.TRUE, rpc("m_close_topic", mod, "103", 2).get("result"));
        assertEquals(Boolean.FALSE, rpc("reply_post", rider, "3", "103", "".getBytes(), "late".getBytes()).get("result"));
    }

    @Test
    public void protectedSubforumNeedsItsPassword() throws Exception {
        String[] s = new String[1];
        assertEquals(Boolean.FALSE, rpc("get_topic", s, "6", 0, 9, "").get("result"));
        assertEquals(Boolean.FALSE, rpc("login_forum", s, "6", "guess".getBytes()).get("result"));
        assertEquals(Boolean.TRUE, rpc("login_forum", s, "6", "club-key".getBytes()).get("result"));
        assertEquals(1, rpc("get_topic", s, "6", 0, 9, "").get("total_topic_num"));
    }

    @Test
    public void licenceIsRefusedOverHttps() throws Exception {
        HttpURLConnection c = open("https://apis.platform.example/api/forum/byo/info?rebranding_id=x");
        String body = new String(read(c.getInputStream()), StandardCharsets.UTF_8);
        Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) Json.parse(body)).get("data");
        assertFalse((Boolean) data.get("purchase"));
    }

    @Test
    public void appAccountSignInChecksThePassword() throws Exception {
        assertTrue(post("https://sso.forum-service.example/v2/signin", "username=rider&password=ride-on-42").contains("\"status\":true"));
        assertTrue(post("https://sso.forum-service.example/v2/signin", "username=rider&password=nope").contains("\"status\":false"));
    }

    @Test
    public void signUpThenChangePassword() throws Exception {
        Map<?, ?> made = (Map<?, ?>) ((Map<?, ?>) Json.parse(post("https://sso.forum-service.example/v2/signup",
                "email=dirt%40mail.example&username=dirtjumper&password=jump-1"))).get("data");
        String auth = "au_id=" + made.get("au_id") + "&token=" + made.get("token");
        assertTrue(post("https://api.forumhost.example/api/user/password/update?" + auth,
                "old_password=wrong&new_password=jump-2").contains("\"status\":false"));
        assertTrue(post("https://api.forumhost.example/api/user/password/update?" + auth,
                "old_password=jump-1&new_password=jump-2").contains("\"status\":true"));
        assertTrue(post("https://sso.forum-service.example/v2/signin", "email=dirt%40mail.example&password=jump-1").contains("\"status\":false"));
        assertTrue(post("https://sso.forum-service.example/v2/signin", "email=dirt%40mail.example&password=jump-2").contains("\"status\":true"));
    }

    @Test
    public void jsonVariantListsSubforums() throws Exception {
        String body = post("http://forum.boiseriders.example/mobiquo/melvodex.php?method=get_forum",
                "{\"method_name\":\"get_forum\",\"returnHtml\":\"true\"}");
        List<?> tree = (List<?>) Json.parse(body);
        Map<?, ?> riding = (Map<?, ?>) tree.get(0);
        assertEquals("Riding", riding.get("forum_name"));
        assertEquals("Trail Reports", ((Map<?, ?>) ((List<?>) riding.get("child")).get(0)).get("forum_name"));
    }

    @Test(expected = java.net.UnknownHostException.class)
    public void otherHostsDoNotResolve() throws Exception {
        java.net.InetAddress.getByName("www.example.com");
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        return c;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = open(url);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(read(in), StandardCharsets.UTF_8);
    }
}
