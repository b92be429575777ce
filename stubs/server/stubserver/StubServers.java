package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in servers on 127.0.0.1: port 80 (HTTP) and port 443 (HTTPS) each serve the
 * forum plug-in (for the forum host in stub-data.json) and the app backend (every other host),
 * chosen by the Host header. The app reaches them through JVM settings only:
 * -Djdk.net.hosts.file=stubs/server/hosts (every host the app names -> 127.0.0.1) and
 * -Djavax.net.ssl.trustStore=FILE (written here at start-up with keytool: a self-signed
 * certificate for those hosts). Ports: -Dstubservers.httpPort / -Dstubservers.httpsPort.
 */
public final class StubServers {

    public static final String STORE_PASSWORD = "stubservers";

    private static StubServers running;

    public final ForumData data;
    public final ForumPlugin plugin;
    public final Backend backend;
    private HttpServer http;
    private HttpsServer https;

    private StubServers(ForumData data) {
        this.data = data;
        this.plugin = new ForumPlugin(data);
        this.backend = new Backend(data);
    }

    /**
     * Starts both servers on 127.0.0.1, once: when the ports already answer as the stand-ins (from
     * another class loader, e.g. Robolectric's sandbox, or another JVM) they are used as they are.
     */
    public static synchronized void start() throws Exception {
        if (running != null) return;
        File hosts = hostsFile();
        File trust = new File(System.getProperty("javax.net.ssl.trustStore",
                new File(System.getProperty("java.io.tmpdir"), "stubservers/truststore.jks").getPath()));
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        File serverStore = new File(trust.getAbsoluteFile().getParentFile(), "stub-server.p12");
        int httpPort = Integer.getInteger("stubservers.httpPort", 80);
        int httpsPort = Integer.getInteger("stubservers.httpsPort", 443);
        if (answering(httpPort)) return;
        ensureCertificate(readHosts(hosts), serverStore, trust);

        StubServers s = new StubServers(ForumData.load());
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            s.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
            s.https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
        } catch (java.net.BindException e) {
            if (s.http != null) s.http.stop(0);
            throw new IllegalStateException("Port " + httpPort + " or " + httpsPort + " on 127.0.0.1 is taken by another"
                    + " program (or this is not root).", e);
        }
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newFixedThreadPool(8));
        s.https.setHttpsConfigurator(new HttpsConfigurator(serverContext(serverStore)));
        s.https.createContext("/", s::handle);
        s.https.setExecutor(Executors.newFixedThreadPool(8));
        s.http.start();
        s.https.start();
        running = s;
    }

    /** Stops the servers this class started; the next start() begins again from the data file. */
    public static synchronized void stop() {
        if (running == null) return;
        running.http.stop(0);
        running.https.stop(0);
        running = null;
    }

    /** The store of the servers started by this class, or null. */
    public static synchronized ForumData data() {
        return running == null ? null : running.data;
    }

    /** The JSON backend of the servers started by this class, or null. */
    public static synchronized Backend backend() {
        return running == null ? null : running.backend;
    }

    /** Whether the stand-ins already answer on the port (asked with a raw request, no name lookup). */
    private static boolean answering(int port) {
        try (java.net.Socket so = new java.net.Socket()) {
            so.connect(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 1000);
            so.setSoTimeout(2000);
            so.getOutputStream().write(("GET " + PING + " HTTP/1.0\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            return new String(readAll(so.getInputStream()), StandardCharsets.UTF_8).contains(PING);
        } catch (IOException e) {
            return false;
        }
    }

    private static final String PING = "/stubservers/ping";

    public static void main(String[] args) throws Exception {
        start();
        // running stays null when start found the ports already answering, so this branch marks
        // that case, as do data() and backend() returning null.
        if (running == null) {
            System.out.println("The stand-in servers are already running.");
            return;
        }
        System.out.println("Stand-in servers up on 127.0.0.1:" + running.http.getAddress().getPort() + " (http) and :"
                + running.https.getAddress().getPort() + " (https); forum at " + running.data.forumInfo.get("url"));
        System.out.println("JVM settings for the app: -Djdk.net.hosts.file=" + hostsFile().getAbsolutePath()
                + " -Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"));
        Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- settings files

    static File hostsFile() {
        String p = System.getProperty("jdk.net.hosts.file");
        return new File(p != null ? p : "stubs/server/hosts");
    }

    static Set<String> readHosts(File f) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            String l = line.replaceAll("#.*", "").trim();
            if (l.isEmpty()) continue;
            String[] parts = l.split("\\s+");
            if (!"127.0.0.1".equals(parts[0])) throw new IllegalStateException("hosts file may only name 127.0.0.1: " + line);
            for (int i = 1; i < parts.length; i++) names.add(parts[i].toLowerCase());
        }
        return names;
    }

    /** Makes (or reuses) a self-signed certificate naming every host, and a trust store with it. */
    static void ensureCertificate(Set<String> hosts, File serverStore, File trust) throws Exception {
        if (serverStore.isFile() && trust.isFile() && coversHosts(serverStore, hosts)) return;
        serverStore.getAbsoluteFile().getParentFile().mkdirs();
        serverStore.delete();
        trust.delete();
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : hosts) {
            if (san.length() > 4) san.append(',');
            san.append("dns:").append(h);
        }
        san.append(",ip:127.0.0.1");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        File cer = new File(serverStore.getParentFile(), "stub-server.cer");
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in servers", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", serverStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        run(keytool, "-exportcert", "-alias", "stub", "-keystore", serverStore.getPath(), "-storepass", STORE_PASSWORD,
                "-file", cer.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cer.getPath(), "-storetype", "JKS",
                "-keystore", trust.getPath(), "-storepass", STORE_PASSWORD);
    }

    private static boolean coversHosts(File serverStore, Set<String> hosts) {
        try (InputStream in = new FileInputStream(serverStore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            X509Certificate c = (X509Certificate) ks.getCertificate("stub");
            Set<String> names = new LinkedHashSet<>();
            Collection<List<?>> alt = c.getSubjectAlternativeNames();
            if (alt != null) for (List<?> e : alt) names.add(String.valueOf(e.get(1)).toLowerCase());
            c.checkValidity();
            return names.containsAll(hosts);
        } catch (Exception e) {
            return false;
        }
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
    }

    private static SSLContext serverContext(File serverStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(serverStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        // Robolectric puts Conscrypt first among the security providers, and the JDK's own TLS
        // engine then fails its handshakes: the server uses Conscrypt's engine whenever it is on the
        // class path (the app's build has it), whatever the provider order is now or later.
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        if (conscrypt == null) {
            try {
                conscrypt = (java.security.Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            } catch (Throwable e) {
                conscrypt = null;
            }
        }
        SSLContext ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            byte[] body = readAll(ex.getRequestBody());
            if (PING.equals(ex.getRequestURI().getPath())) {
                send(ex, 200, "text/plain", ("stand-in servers " + PING).getBytes(StandardCharsets.UTF_8));
            } else if (host.equals(data.forumHost())) {
                forum(ex, body, "");
            } else if (host.equals(Backend.GROUP_HOST) && backend.groupPrefix(ex.getRequestURI().getPath()) != null) {
                // a created group's own plug-in address (https://groups.forumapp.example/<handle>/mobiquo/...)
                forum(ex, body, backend.groupPrefix(ex.getRequestURI().getPath()));
            } else {
                api(ex, host, body);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", ("stand-in server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The forum plug-in; prefix is a group's path ("/<handle>") before the plug-in's own path. */
    private void forum(HttpExchange ex, byte[] body, String prefix) throws Exception {
        String path = ex.getRequestURI().getPath().substring(prefix.length());
        String query = ex.getRequestURI().getRawQuery();
        String session = cookie(ex.getRequestHeaders(), "mobiquo_session");
        if ("GET".equals(ex.getRequestMethod())) {
            if (path.startsWith("/avatar/") || path.equals("/logo.png")) {
                send(ex, 200, "image/png", PNG);
                return;
            }
            if (path.startsWith("/attachment/")) {
                ForumData.Attachment at = plugin.attachment(path.substring("/attachment/".length()));
                if (at == null) send(ex, 404, "text/plain", "no such attachment".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, at.contentType, at.data);
                return;
            }
            if (path.equals("/cms/index.php")) {
                send(ex, 200, "application/json; charset=utf-8", Json.write(plugin.cms(parseQuery(query))).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<html><head><title>" + data.forumInfo.get("name") + "</title></head><body><h1>"
                    + data.forumInfo.get("name") + "</h1><p>" + data.forumInfo.get("description") + "</p></body></html>";
            send(ex, path.equals("/") || path.startsWith("/index") ? 200 : 404, "text/html; charset=utf-8",
                    html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String dir = "/" + data.forumInfo.get("mobiquo_dir") + "/";
        if (!path.startsWith(dir)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> q = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : parseQuery(query).entrySet()) q.put(e.getKey(), String.valueOf(e.getValue()));
        ForumPlugin.Result r;
        boolean json = path.endsWith("/melvodex.php");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            Map<String, Object> form = multipart(contentType, body);
            String method = form.containsKey("method_name") ? String.valueOf(form.get("method_name")) : q.get("method");
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : form.entrySet()) if (e.getValue() instanceof String) fields.put(e.getKey(), (String) e.getValue());
            r = new ForumPlugin.Result();
            r.value = plugin.upload(method, fields, (String) form.get("__filename"), (String) form.get("__filetype"),
                    (byte[]) form.get("__file"), session);
            r.loggedIn = plugin.isLoggedIn(session);
        } else if (json) {
            Object parsed = body.length == 0 ? new LinkedHashMap<>() : Json.parse(new String(body, StandardCharsets.UTF_8));
            @SuppressWarnings("unchecked")
            Map<String, Object> named = parsed instanceof Map ? (Map<String, Object>) parsed : new LinkedHashMap<>();
            String method = named.containsKey("method_name") ? String.valueOf(named.get("method_name")) : q.get("method");
            r = plugin.call(method, null, named, session);
            if (r.fault) {
                send(ex, 404, "application/json", Json.write(ForumPlugin.fail(String.valueOf(r.value))).getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else {
            XmlRpc.Call call = XmlRpc.parseCall(body);
            if (call.method == null) call.method = q.get("method");
            r = plugin.call(call.method, call.params, null, session);
        }
        Headers h = ex.getResponseHeaders();
        if (r.newSession != null) h.add("Set-Cookie", "mobiquo_session=" + r.newSession + "; path=" + prefix + "/");
        h.add("mobiquologin", String.valueOf(r.loggedIn));
        h.add("Mobiquo_is_login", String.valueOf(r.loggedIn));
        if (json) {
            send(ex, 200, "application/json; charset=utf-8", Json.write(r.value).getBytes(StandardCharsets.UTF_8));
        } else {
            String xml = r.fault ? XmlRpc.fault(404, String.valueOf(r.value)) : XmlRpc.response(r.value);
            send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String host, byte[] body) throws Exception {
        Map<String, Object> p = parseQuery(ex.getRequestURI().getRawQuery());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        // Query parameters go into p first, so a body field with the same name replaces the query
        // value.
        if (body.length > 0) {
            if (ct.startsWith("multipart/")) {
                p.putAll(multipart(ct, body));
            } else if (ct.contains("json")) {
                Object parsed = Json.parse(new String(body, StandardCharsets.UTF_8));
                if (parsed instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) p.put(String.valueOf(e.getKey()), e.getValue());
                }
            } else {
                p.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
        }
        Backend.Answer a = backend.handle(host, ex.getRequestURI().getPath(), p);
        send(ex, a.status, a.contentType, a.body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    static String cookie(Headers h, String name) {
        List<String> all = h.get("Cookie");
        if (all == null) return null;
        for (String line : all) {
            for (String part : line.split(";")) {
                String[] kv = part.split("=", 2);
                if (kv.length == 2 && kv[0].trim().equals(name)) return kv[1].trim();
            }
        }
        return null;
    }

    static Map<String, Object> parseQuery(String q) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String part : q.split("&")) {
            if (part.isEmpty()) continue;
            String[] kv = part.split("=", 2);
            m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return m;
    }

    /** Splits a multipart/form-data body: text fields as String, the file under __file (its field name under __field). */
    static Map<String, Object> multipart(String contentType, byte[] body) {
        Map<String, Object> m = new LinkedHashMap<>();
        String boundary = null;
        for (String part : contentType.split(";")) {
            String t = part.trim();
            if (t.toLowerCase().startsWith("boundary=")) boundary = t.substring(9).replace("\"", "");
        }
        if (boundary == null) return m;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i <= body.length - delim.length; i++) {
            boolean hit = true;
            for (int k = 0; k < delim.length && hit; k++) hit = body[i + k] == delim[k];
            if (hit) marks.add(i);
        }
        for (int n = 0; n + 1 < marks.size(); n++) {
            int start = marks.get(n) + delim.length + 2;
            int end = marks.get(n + 1) - 2;
            if (start >= end) continue;
            int headerEnd = -1;
            for (int i = start; i < end - 3; i++) {
                if (body[i] == '\r' && body[i + 1] == '\n' && body[i + 2] == '\r' && body[i + 3] == '\n') {
                    headerEnd = i;
                    break;
                }
            }
            if (headerEnd < 0) continue;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, end);
            String name = attr(headers, "name");
            String file = attr(headers, "filename");
            // Each file part overwrites __file, __filename, __field and __filetype, so only the
            // last file in a body is kept; a repeated text field likewise keeps its last value.
            if (file != null) {
                m.put("__file", content);
                m.put("__filename", file);
                m.put("__field", name);
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                m.put("__filetype", type);
            } else if (name != null) {
                m.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return mt.find() ? mt.group(1) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 1x1 grey PNG, served for avatars and the logo. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
}
