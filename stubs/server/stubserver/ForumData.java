/*
 * Unlike a real forum's database, the store is filled only by parse from the seed file, and every
 * later change is written straight into these public maps and lists by their callers. Only newId
 * is synchronized. Its single counter, which first hands out 10001, gives ids to every user,
 * topic, post, message, conversation and upload that ForumPlugin creates.
 */
package stubserver;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in data: the in-memory forum (boards, topics, posts, users, private messages,
 * conversations) and the app-backend accounts, seeded from stubs/server/stub-data.json. Both
 * stand-in servers work on this one store; everything written stays in memory until stop.
 */
public final class ForumData {

    public static final class User {
        public String id, username, password, email, userType, signature = "", avatar;
        /** The code of the account's second login step (two-step verification), or null when it is off. */
        public String twoStepCode;
        public boolean moderator, approved = true, banned, online;
        public long regTime, lastActivity;
    }

    public static final class Board {
        public String id, name, description, parentId, password;
        public boolean subOnly;
        /** The subforum's prefixes: configuration, whatever its topics carry. */
        public List<Object> prefixes;
    }

    public static final class Post {
        public String id, topicId, authorId, content, editReason = "";
        public long time;
        public boolean deleted, approved = true;
        public Set<String> likes = new LinkedHashSet<>(), thanks = new LinkedHashSet<>();
        public List<String> attachments = new ArrayList<>();
        public Map<String, Set<String>> emotions = new LinkedHashMap<>();
    }

    public static final class Topic {
        public String id, forumId, title, prefix = "";
        public boolean sticky, closed, deleted, approved = true;
        public int views;
        public List<Post> posts = new ArrayList<>();
        public Set<String> subscribers = new HashSet<>();
        /** user id -> number of posts that user has read. */
        public Map<String, Integer> readCount = new HashMap<>();
        /** The topic's poll as seeded (title, length, max_options, can_revote, is_public, options), or null. */
        public Map<String, Object> poll;
        /** user id -> the 1-based option numbers that user voted for. */
        public Map<String, List<Integer>> pollVotes = new HashMap<>();

        public String authorId() {
            return posts.isEmpty() ? "" : posts.get(0).authorId;
        }

        public Post last() {
            return posts.get(posts.size() - 1);
        }
    }

    public static final class Message {
        public String id, fromId, subject, content;
        public List<String> toIds = new ArrayList<>();
        public long time;
    }

    /** One copy of a message in one user's box ("inbox" or "sent"). */
    public static final class BoxEntry {
        public String ownerId, boxId;
        public Message message;
        public boolean unread;
    }

    public static final class ConvMessage {
        public String id, authorId, content;
        public long time;
        public List<String> attachments = new ArrayList<>();
    }

    public static final class Conversation {
        public String id, title;
        public Set<String> participants = new LinkedHashSet<>();
        public List<ConvMessage> messages = new ArrayList<>();
        public Set<String> unreadFor = new HashSet<>();
    }

    public static final class Attachment {
        public String id, name, contentType, ownerId;
        public byte[] data;
    }

    public static final class Report {
        public String kind, targetId, reporterId, reason;
    }

    /** An account of the app's own backend. */
    public static final class AppAccount {
        public long auId;
        public String username, email, password, token, forumUserId = "", avatar = "", birthday = "";
        public String gender = "";
        public boolean personalisedAds = true, deleted;
        public Set<Long> following = new LinkedHashSet<>();
        public Map<String, Object> settings = new LinkedHashMap<>();
        public List<Long> forumOrder = new ArrayList<>();
        public Set<String> subForums = new LinkedHashSet<>();
        public Set<String> ignoredUsers = new LinkedHashSet<>();
        public Set<String> tags = new LinkedHashSet<>();
    }

    public Map<String, Object> forumInfo;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Board> boards = new LinkedHashMap<>();
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    public final Map<String, Post> posts = new LinkedHashMap<>();
    public final List<BoxEntry> box = new ArrayList<>();
    public final Map<String, Conversation> conversations = new LinkedHashMap<>();
    public final Map<String, Attachment> attachments = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final Map<String, Set<String>> boardSubscribers = new HashMap<>();
    public final Map<Long, AppAccount> accounts = new LinkedHashMap<>();
    public List<Object> categories = new ArrayList<>();
    /** The forum site's CMS articles (id, category, title, author, time, content), newest last. */
    public List<Map<String, Object>> blogs = new ArrayList<>();
    /** The Giphy API stand-in's GIFs (id, title, url, width, height). */
    public List<Map<String, Object>> gifs = new ArrayList<>();
    /** The app's remote config file (config/app_config.json). */
    public Map<String, Object> appConfig = new LinkedHashMap<>();
    /** The consent manager's files (vendor list, translations, configuration, geolocation). */
    public Map<String, Object> cmp = new LinkedHashMap<>();
    private long nextId = 10000;

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Finds the data file: system property stubservers.data, else stubs/server/stub-data.json. */
    public static ForumData load() throws Exception {
        String path = System.getProperty("stubservers.data");
        String text = null;
        if (path != null) {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } else {
            File f = new File("stubs/server/stub-data.json");
            if (f.isFile()) {
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = ForumData.class.getResourceAsStream("/stub-data.json")) {
                    if (in == null) throw new IllegalStateException("stub-data.json not found; set -Dstubservers.data");
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        }
        return parse(text);
    }

    @SuppressWarnings("unchecked")
    public static ForumData parse(String text) {
        Map<String, Object> root = (Map<String, Object>) Json.parse(text);
        ForumData d = new ForumData();
        d.forumInfo = (Map<String, Object>) root.get("forum");
        for (Object o : list(root.get("users"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            u.id = str(m.get("id"));
            u.username = str(m.get("username"));
            u.password = str(m.get("password"));
            u.email = str(m.get("email"));
            u.userType = m.containsKey("user_type") ? str(m.get("user_type")) : "normal";
            u.moderator = Boolean.TRUE.equals(m.get("moderator"));
            u.approved = !Boolean.FALSE.equals(m.get("approved"));
            u.online = Boolean.TRUE.equals(m.get("online"));
            u.regTime = num(m.get("reg_time"));
            u.lastActivity = num(m.get("last_activity"));
            if (m.containsKey("signature")) u.signature = str(m.get("signature"));
            if (m.containsKey("two_step_code")) u.twoStepCode = str(m.get("two_step_code"));
            u.avatar = "http://" + d.forumInfo.get("host") + "/avatar/" + u.id + ".png";
            d.users.put(u.id, u);
        }
        for (Object o : list(root.get("forums"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Board b = new Board();
            b.id = str(m.get("id"));
            b.name = str(m.get("name"));
            b.description = m.containsKey("description") ? str(m.get("description")) : "";
            b.parentId = m.containsKey("parent") ? str(m.get("parent")) : "-1";
            b.subOnly = Boolean.TRUE.equals(m.get("sub_only"));
            b.prefixes = list(m.get("prefixes"));
            b.password = m.containsKey("password") ? str(m.get("password")) : null;
            d.boards.put(b.id, b);
        }
        for (Object o : list(root.get("topics"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Topic t = new Topic();
            t.id = str(m.get("id"));
            t.forumId = str(m.get("forum"));
            t.title = str(m.get("title"));
            if (m.containsKey("prefix")) t.prefix = str(m.get("prefix"));
            t.sticky = Boolean.TRUE.equals(m.get("sticky"));
            t.closed = Boolean.TRUE.equals(m.get("closed"));
            t.views = (int) num(m.get("views"));
            if (m.get("poll") instanceof Map) t.poll = (Map<String, Object>) m.get("poll");
            for (Object po : list(m.get("posts"))) {
                Map<String, Object> pm = (Map<String, Object>) po;
                Post p = new Post();
                p.id = str(pm.get("id"));
                p.topicId = t.id;
                p.authorId = str(pm.get("author"));
                p.time = num(pm.get("time"));
                p.content = str(pm.get("content"));
                t.posts.add(p);
                d.posts.put(p.id, p);
            }
            d.topics.put(t.id, t);
        }
        for (Object o : list(root.get("messages"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Message msg = new Message();
            msg.id = str(m.get("id"));
            msg.fromId = str(m.get("from"));
            for (Object to : list(m.get("to"))) msg.toIds.add(str(to));
            msg.time = num(m.get("time"));
            msg.subject = str(m.get("subject"));
            msg.content = str(m.get("content"));
            d.deliver(msg, !Boolean.TRUE.equals(m.get("read")));
        }
        for (Object o : list(root.get("blogs"))) d.blogs.add((Map<String, Object>) o);
        for (Object o : list(root.get("gifs"))) d.gifs.add((Map<String, Object>) o);
        for (Object o : list(root.get("conversations"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Conversation c = new Conversation();
            c.id = str(m.get("id"));
            c.title = str(m.get("title"));
            for (Object p : list(m.get("participants"))) c.participants.add(str(p));
            for (Object mo : list(m.get("messages"))) {
                Map<String, Object> mm = (Map<String, Object>) mo;
                ConvMessage cm = new ConvMessage();
                cm.id = str(mm.get("id"));
                cm.authorId = str(mm.get("author"));
                cm.time = num(mm.get("time"));
                cm.content = str(mm.get("content"));
                c.messages.add(cm);
            }
            d.conversations.put(c.id, c);
        }
        for (Object o : list(root.get("app_accounts"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            AppAccount a = new AppAccount();
            a.auId = num(m.get("au_id"));
            a.username = str(m.get("username"));
            a.email = str(m.get("email"));
            a.password = str(m.get("password"));
            if (m.containsKey("forum_user_id")) a.forumUserId = str(m.get("forum_user_id"));
            for (Object f : list(m.get("following"))) a.following.add(num(f));
            d.accounts.put(a.auId, a);
        }
        d.categories = list(root.get("categories"));
        if (root.get("app_config") instanceof Map) d.appConfig = (Map<String, Object>) root.get("app_config");
        if (root.get("cmp") instanceof Map) d.cmp = (Map<String, Object>) root.get("cmp");
        return d;
    }

    /** Puts a message into the sender's sent box and each recipient's inbox. */
    public void deliver(Message msg, boolean unread) {
        BoxEntry sent = new BoxEntry();
        sent.ownerId = msg.fromId;
        sent.boxId = "sent";
        sent.message = msg;
        box.add(sent);
        for (String to : msg.toIds) {
            BoxEntry in = new BoxEntry();
            in.ownerId = to;
            in.boxId = "inbox";
            in.message = msg;
            in.unread = unread;
            box.add(in);
        }
    }

    public User userByName(String name) {
        if (name == null) return null;
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(name.trim()) || u.email.equalsIgnoreCase(name.trim())) return u;
        }
        return null;
    }

    public String forumHost() {
        return String.valueOf(forumInfo.get("host"));
    }

    static List<Object> list(Object o) {
        if (o instanceof List) return (List<Object>) o;
        return new ArrayList<>();
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o == null) return 0;
        try {
            return Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the given text is the password itself, its MD5 hex or its base64 form. */
    public static boolean passwordMatches(String stored, String given) {
        if (stored == null || given == null) return false;
        if (stored.equals(given)) return true;
        if (md5(stored).equalsIgnoreCase(given.trim())) return true;
        try {
            return stored.equals(new String(java.util.Base64.getDecoder().decode(given.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static String md5(String s) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : h) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
