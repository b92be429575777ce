/*
 * Sessions, pending two-step logins and opened password boards live only in this object's maps. A
 * method name it does not know gives a fault result with a fixed message. Many flags, counts and
 * limits in its answers are fixed values rather than ones taken from a forum's settings or its
 * members' rights.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.ForumData.Attachment;
import stubserver.ForumData.Board;
import stubserver.ForumData.BoxEntry;
import stubserver.ForumData.ConvMessage;
import stubserver.ForumData.Conversation;
import stubserver.ForumData.Message;
import stubserver.ForumData.Post;
import stubserver.ForumData.Report;
import stubserver.ForumData.Topic;
import stubserver.ForumData.User;

/**
 * Stand-in for the forum's mobile plug-in (the "mobiquo" XML-RPC endpoint, and its JSON variant
 * melvodex.php for forums that report json_support). Each method works on ForumData: reads come
 * from it, writes go into it, a wrong password is refused, moderation needs a moderator.
 * Sessions are kept by the "mobiquo_session" cookie.
 */
public final class ForumPlugin {

    private final ForumData data;
    /** session id -> signed-in user id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Sessions whose password was right but whose second login step (two-step code) is still due: session -> user id. */
    private final Map<String, String> pendingTwoStep = new HashMap<>();
    /** session id -> password-protected boards opened with login_forum. */
    private final Map<String, Set<String>> openedBoards = new HashMap<>();

    public ForumPlugin(ForumData data) {
        this.data = data;
    }

    /** What a call returns: the value, and the session to hand out as a cookie. */
    public static final class Result {
        public Object value;
        public String newSession;
        public boolean loggedIn;
        public boolean fault;
    }

    /** Call arguments: positional (XML-RPC) or named (JSON variant). */
    static final class Args {
        final List<Object> pos;
        final Map<String, Object> named;

        Args(List<Object> pos, Map<String, Object> named) {
            this.pos = pos == null ? new ArrayList<>() : pos;
            this.named = named;
        }

        Object get(int i, String... names) {
            if (named != null) {
                for (String n : names) {
                    if (named.containsKey(n)) return named.get(n);
                }
                return null;
            }
            return i < pos.size() ? pos.get(i) : null;
        }

        String text(int i, String... names) {
            return XmlRpc.text(get(i, names));
        }

        int integer(int i, int def, String... names) {
            Object o = get(i, names);
            if (o instanceof Number) return ((Number) o).intValue();
            if (o instanceof Boolean) return (Boolean) o ? 1 : 0;
            try {
                return o == null ? def : Integer.parseInt(XmlRpc.text(o).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** First index of a page: positional start, or (page - 1) * perPage in JSON. */
        int start(int i) {
            if (named != null) return (integer(0, 1, "page") - 1) * integer(0, 20, "perPage", "perpage");
            return integer(i, 0);
        }

        /** Last index of a page (inclusive). */
        int end(int i) {
            if (named != null) return integer(0, 1, "page") * integer(0, 20, "perPage", "perpage") - 1;
            return integer(i, start(i - 1) + 19);
        }
    }

    /** Handles one call; session is the mobiquo_session cookie the app sent, or null. */
    public synchronized Result call(String method, List<Object> params, Map<String, Object> named, String session) {
        Result r = new Result();
        Args a = new Args(params, named);
        User me = session == null ? null : data.users.get(sessions.get(session));
        if (me != null) me.lastActivity = ForumData.now();
        Ctx c = new Ctx(me, session, r);
        Object v;
        try {
            v = dispatch(method, a, c);
        } catch (RuntimeException e) {
            v = fail("Bad request for " + method + ": " + e);
        }
        if (v == null) {
            r.fault = true;
            v = "Method " + method + " is not supported by this forum.";
        }
        r.value = v;
        r.loggedIn = c.me != null;
        return r;
    }

    /** Per-call state. */
    final class Ctx {
        User me;
        String session;
        final Result result;

        Ctx(User me, String session, Result result) {
            this.me = me;
            this.session = session;
            this.result = result;
        }

        boolean mod() {
            return me != null && me.moderator;
        }
    }

    private Object dispatch(String m, Args a, Ctx c) {
        switch (m) {
            case "get_config": return getConfig(c);
            case "login":
            case "authorize_user": return login(a.text(0, "username", "login_name"), a.text(1, "password"), c);
            case "login_mod": return loginMod(a, c);
            case "sign_in": return signIn(a, c);
            case "register": return register(a.text(2, "username"), a.text(1, "password"), a.text(0, "email"), c);
            case "prefetch_account": return prefetchAccount(a.text(0, "email"));
            case "login_two_step": return loginTwoStep(a.text(0, "code"), c);
            case "user_bind_ttid": return c.me == null ? needLogin() : ok();
            case "get_contact": return contact(a.text(0, "user_id"), c);
            case "logout_user": return logout(c);
            case "login_forum": return loginForum(a.text(0, "forum_id", "forumId"), a.text(1, "password"), c);
            case "forget_password": return forgetPassword(a.text(0, "username"));
            case "update_password": return updatePassword(a, c);
            case "update_email": return updateEmail(a.text(0, "password"), a.text(1, "email"), c);
            case "get_forum": return getForum(c);
            case "get_topic": return getTopic(a.text(0, "forumId", "forum_id"), a.start(1), a.end(2), a.text(3, "mode"), c);
            case "get_thread":
            case "get_announcement": return getThread(a.text(0, "topicId", "topic_id"), a.start(1), a.end(2), c, -1);
            case "get_thread_by_unread": return threadByUnread(a.text(0, "topicId", "topic_id"), a.integer(1, 20, "perPage"), c);
            case "get_thread_by_post": return threadByPost(a.text(0, "postId", "post_id"), a.integer(1, 20, "perPage"), c);
            case "new_topic": return newTopic(a, c);
            case "reply_post":
            case "reply_topic": return replyPost(a, c);
            case "get_quote_post": return quotePost(a.text(0, "post_id", "postId"), c);
            case "get_raw_post": return rawPost(a.text(0, "post_id", "postId"), c);
            case "save_raw_post": return saveRawPost(a, c);
            case "remove_attachment": return removeAttachment(a.text(0, "attachment_id"), c);
            case "like_post": return likeOrThank(a.text(0, "post_id", "postId"), true, true, c);
            case "unlike_post": return likeOrThank(a.text(0, "post_id", "postId"), true, false, c);
            case "thank_post": return likeOrThank(a.text(0, "post_id", "postId"), false, true, c);
            case "add_post_emotion": return addEmotion(a.text(0, "post_id"), a.text(1, "emotion_id"), c);
            case "vote_poll": return votePoll(a.text(0, "topic_id", "topicId"), a.get(1, "options"), c);
            case "get_emotion_user_list": return emotionUsers(a.text(0, "post_id"), a.text(1, "emotion_id"), a.integer(2, 0, "start"), a.integer(3, 0, "limit"));
            case "subscribe_topic": return subscribeTopic(a.text(0, "topic_id", "topicId"), true, c);
            case "unsubscribe_topic": return subscribeTopic(a.text(0, "topic_id", "topicId"), false, c);
            case "subscribe_forum": return subscribeForum(a.text(0, "forum_id", "forumId"), true, c);
            case "unsubscribe_forum": return subscribeForum(a.text(0, "forum_id", "forumId"), false, c);
            case "get_subscribed_topic": return subscribedTopics(a.start(0), a.end(1), c);
            case "get_subscribed_forum": return subscribedForums(c);
            case "mark_topic_read": return markTopicRead(a.get(0, "topic_ids", "topicIds"), c);
            case "mark_all_as_read": return markAllRead(a.text(0, "forum_id"), c);
            case "get_unread_topic": return topicList(unreadTopics(c), a.start(0), a.end(1), c, null);
            case "get_latest_topic": return topicList(latestTopics(c), a.start(0), a.end(1), c, null);
            case "get_participated_topic": return topicList(participated(a.text(0, "username"), a.text(4, "user_id"), c),
                    a.start(1), a.end(2), c, null);
            case "search_topic": return topicList(search(a.text(0, "keywords"), c, null, false), a.start(1), a.end(2), c, "search");
            case "search_post": return postList(searchPosts(a.text(0, "keywords"), c, null, null), a.start(1), a.end(2), c);
            case "search": return advancedSearch(a, c);
            case "search_user": return searchUser(a.text(0, "keywords"), a.start(1), a.end(2));
            case "get_box_info": return boxInfo(c);
            case "get_box": return getBox(a.text(0, "boxId", "box_id"), a.start(1), a.end(2), c);
            case "get_message": return getMessage(a.text(0, "messageId", "message_id"), a.text(1, "boxId", "box_id"), c);
            case "get_quote_pm": return quotePm(a.text(0, "message_id"), c);
            case "create_message": return createMessage(a, c);
            case "delete_message": return deleteMessage(a.text(0, "message_id"), a.text(1, "box_id"), c);
            case "mark_pm_read": return markPm(a.text(0, "message_id"), false, c);
            case "mark_pm_unread": return markPm(a.text(0, "message_id"), true, c);
            case "report_pm": return report("pm", a.text(0, "message_id"), a.text(1, "reason"), c);
            case "get_conversations": return conversations(a.start(0), a.end(1), c);
            case "get_conversation": return conversation(a.text(0, "conv_id"), a.start(1), a.end(2), c);
            case "new_conversation": return newConversation(a, c);
            case "reply_conversation": return replyConversation(a.text(0, "conv_id"), a.text(1, "text_body"), a.get(3, "attachment_id_array"), c);
            case "get_quote_conversation": return quoteConversation(a.text(0, "conv_id"), a.text(1, "msg_id"), c);
            case "invite_participant": return invite(a.get(0, "user_names"), a.text(1, "conv_id"), c);
            case "delete_conversation": return deleteConversation(a.text(0, "conv_id"), c);
            case "mark_conversation_unread": return markConversationUnread(a.text(0, "conv_id"), c);
            case "get_member_list": return memberList(a.integer(0, 1, "page"), a.integer(1, 20, "perPage"), a.text(2, "mode"), c);
            case "get_online_users": return onlineUsers(c);
            case "get_user_info": return userInfo(a.text(0, "username", "user_name"), a.text(1, "user_id"), c);
            case "get_user_topic": return userTopics(a.text(0, "username", "user_name"), a.text(1, "user_id"), c);
            case "get_user_reply_post": return userPosts(a.text(0, "username", "user_name"), a.text(1, "user_id"), c);
            case "report_post": return report("post", a.text(0, "post_id"), a.text(1, "reason"), c);
            case "remove_avatar": return removeAvatar(c);
            case "get_url_by_id": return urlById(a.text(0, "type"), a.text(1, "id"));
            case "get_id_by_url": return idByUrl(a.text(0, "url"));
            case "m_stick_topic": return modTopic(a.text(0, "topic_id"), "stick", a.integer(1, 1, "mode"), null, c);
            case "m_close_topic": return modTopic(a.text(0, "topic_id"), "close", a.integer(1, 2, "mode"), null, c);
            case "m_delete_topic": return modTopic(a.text(0, "topic_id"), "delete", a.integer(1, 1, "mode"), null, c);
            case "m_undelete_topic": return modTopic(a.text(0, "topic_id"), "undelete", 1, null, c);
            case "m_approve_topic": return modTopic(a.text(0, "topic_id"), "approve", a.integer(1, 1, "mode"), null, c);
            case "m_move_topic": return modTopic(a.text(0, "topic_id"), "move", 0, a.text(1, "forum_id"), c);
            case "m_rename_topic": return renameTopic(a.text(0, "topic_id"), a.text(1, "title"), a.text(2, "prefix_id"), c);
            case "m_merge_topic": return mergeTopic(a.text(0, "topic_id_a"), a.text(1, "topic_id_b"), c);
            case "m_merge_post": return mergePosts(a.text(0, "post_ids"), a.text(1, "post_id"), c);
            case "m_delete_post": return modPost(a.text(0, "post_id"), "delete", a.integer(1, 1, "mode"), null, c);
            case "m_undelete_post": return modPost(a.text(0, "post_id"), "undelete", 1, null, c);
            case "m_approve_post": return modPost(a.text(0, "post_id"), "approve", a.integer(1, 1, "mode"), null, c);
            case "m_move_post": return modPost(a.text(0, "post_id"), "move", 0, a.text(1, "topic_id"), c);
            case "m_ban_user": return banUser(a.text(0, "user_name"), true, c);
            case "m_unban_user": return unbanUser(a.text(0, "user_id"), c);
            case "m_approve_user": return approveUser(a.text(0, "user_id"), a.integer(2, 1, "mode"), c);
            case "m_get_inactive_users": return inactiveUsers(c);
            case "m_get_report_post": return reportedPosts(c);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    static byte[] b(String s) {
        return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("result_text", b(""));
        return m;
    }

    static Map<String, Object> fail(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", false);
        m.put("result_text", b(text));
        return m;
    }

    private Map<String, Object> needLogin() {
        Map<String, Object> m = fail("You need to log in to do this.");
        m.put("result_reason", 2);
        return m;
    }

    private Map<String, Object> noPermission() {
        return fail("You do not have permission to do this.");
    }

    private String avatar(String userId) {
        User u = data.users.get(userId);
        return u == null ? "" : u.avatar;
    }

    private String name(String userId) {
        User u = data.users.get(userId);
        return u == null ? "Guest" : u.username;
    }

    private boolean banned(String userId) {
        User u = data.users.get(userId);
        return u != null && u.banned;
    }

    private boolean canSee(Board b, Ctx c) {
        if (b == null) return false;
        if (b.password != null) {
            Set<String> open = c.session == null ? null : openedBoards.get(c.session);
            if (!c.mod() && (open == null || !open.contains(b.id))) return false;
        }
        return b.parentId.equals("-1") || canSee(data.boards.get(b.parentId), c) || !data.boards.containsKey(b.parentId);
    }

    private boolean canSee(Topic t, Ctx c) {
        if (t == null) return false;
        if ((t.deleted || !t.approved) && !c.mod() && !(c.me != null && c.me.id.equals(t.authorId()) && !t.deleted)) return false;
        return canSee(data.boards.get(t.forumId), c);
    }

    private List<Post> visiblePosts(Topic t, Ctx c) {
        List<Post> l = new ArrayList<>();
        for (Post p : t.posts) {
            if (c.mod() || (!p.deleted && (p.approved || (c.me != null && c.me.id.equals(p.authorId))))) l.add(p);
        }
        return l;
    }

    private static <T> List<T> page(List<T> all, int start, int end) {
        if (start < 0) start = 0;
        if (end < start) end = start + 19;
        if (start >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(start, Math.min(all.size(), end + 1)));
    }

    private static String shortText(String s) {
        String plain = s.replaceAll("\\[/?[^\\]]*\\]", "").trim();
        return plain.length() > 200 ? plain.substring(0, 200) : plain;
    }

    /** A body as the app shows it: each inline tag the composers write ([attachment=ID]) becomes the picture, or a link to the file, as it is served. */
    private String inline(String body) {
        for (Attachment at : data.attachments.values()) {
            String url = "http://" + data.forumHost() + "/attachment/" + at.id;
            body = body.replace("[attachment=" + at.id + "]", at.contentType.startsWith("image") ? "[img]" + url + "[/img]" : "[url=" + url + "]" + at.name + "[/url]");
        }
        return body;
    }

    private boolean unread(Topic t, Ctx c) {
        if (c.me == null) return false;
        Integer n = t.readCount.get(c.me.id);
        return n == null || n < visiblePosts(t, c).size();
    }

    private Map<String, Object> topicMap(Topic t, Ctx c) {
        Board b = data.boards.get(t.forumId);
        Post first = t.posts.get(0);
        Post last = t.last();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("forum_id", t.forumId);
        m.put("forum_name", b(b == null ? "" : b.name));
        m.put("topic_id", t.id);
        m.put("topic_title", b(t.title));
        m.put("prefix", b(t.prefix));
        m.put("topic_author_id", first.authorId);
        m.put("topic_author_name", b(name(first.authorId)));
        m.put("post_author_id", last.authorId);
        m.put("post_author_name", b(name(last.authorId)));
        m.put("icon_url", avatar(last.authorId));
        m.put("post_time", new Date(last.time * 1000L));
        m.put("last_reply_time", new Date(last.time * 1000L));
        m.put("timestamp", String.valueOf(last.time));
        m.put("reply_number", Math.max(0, t.posts.size() - 1));
        m.put("view_number", t.views);
        m.put("new_post", unread(t, c));
        m.put("short_content", b(shortText(last.content)));
        m.put("can_subscribe", c.me != null);
        m.put("is_subscribed", c.me != null && t.subscribers.contains(c.me.id));
        m.put("is_closed", t.closed);
        m.put("is_sticky", t.sticky);
        m.put("is_approved", t.approved);
        m.put("is_deleted", t.deleted);
        boolean mod = c.mod();
        m.put("can_delete", mod);
        m.put("can_close", mod);
        m.put("can_stick", mod);
        m.put("can_approve", mod);
        m.put("can_move", mod);
        m.put("can_rename", mod || (c.me != null && c.me.id.equals(first.authorId)));
        m.put("can_merge", mod);
        m.put("can_ban", mod && !c.me.id.equals(first.authorId));
        m.put("is_ban", banned(first.authorId));
        return m;
    }

    private Map<String, Object> postMap(Post p, Topic t, Ctx c) {
        Map<String, Object> m = new LinkedHashMap<>();
        User author = data.users.get(p.authorId);
        m.put("post_id", p.id);
        m.put("topic_id", t.id);
        m.put("forum_id", t.forumId);
        m.put("post_title", b(t.posts.get(0) == p ? t.title : "Re: " + t.title));
        m.put("post_content", b(inline(p.content)));
        m.put("short_content", b(shortText(p.content)));
        m.put("post_author_id", p.authorId);
        m.put("post_author_name", b(name(p.authorId)));
        m.put("icon_url", avatar(p.authorId));
        m.put("is_online", author != null && author.online);
        m.put("post_time", new Date(p.time * 1000L));
        m.put("timestamp", String.valueOf(p.time));
        boolean own = c.me != null && c.me.id.equals(p.authorId);
        m.put("can_edit", own || c.mod());
        m.put("can_delete", c.mod());
        m.put("can_approve", c.mod());
        m.put("can_move", c.mod());
        m.put("can_ban", c.mod() && !own);
        m.put("is_approved", p.approved);
        m.put("is_deleted", p.deleted);
        m.put("allow_smilies", true);
        m.put("can_like", c.me != null && !own);
        m.put("can_thank", c.me != null && !own);
        m.put("is_liked", c.me != null && p.likes.contains(c.me.id));
        m.put("is_thanked", c.me != null && p.thanks.contains(c.me.id));
        m.put("like_count", p.likes.size());
        m.put("likes_info", who(p.likes));
        List<Object> emotions = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : p.emotions.entrySet()) {
            if (!e.getValue().isEmpty()) emotions.add(emotion(e.getKey(), e.getValue(), c));
        }
        m.put("emotions", emotions);
        m.put("thanks_info", who(p.thanks));
        m.put("edit_reason", b(p.editReason));
        m.put("attachments", attachmentMaps(p.attachments, p.content));
        return m;
    }

    /** The attachments of a post or conversation message, as listed under it. */
    private List<Object> attachmentMaps(List<String> ids, String content) {
        List<Object> atts = new ArrayList<>();
        for (String id : ids) {
            Attachment at = data.attachments.get(id);
            // one shown where the writer put it is not listed under it again
            if (at == null || content.contains("[attachment=" + id + "]")) continue;
            Map<String, Object> am = new LinkedHashMap<>();
            am.put("attachment_id", at.id);
            am.put("content_type", at.contentType.startsWith("image") ? "image" : "other");
            am.put("filename", b(at.name));
            am.put("filesize", at.data.length);
            am.put("url", "http://" + data.forumHost() + "/attachment/" + at.id);
            am.put("thumbnail_url", "http://" + data.forumHost() + "/attachment/" + at.id);
            atts.add(am);
        }
        return atts;
    }

    private List<Object> who(Set<String> ids) {
        List<Object> l = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("userid", id);
            u.put("username", b(name(id)));
            l.add(u);
        }
        return l;
    }

    private Map<String, Object> userMap(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("username", b(u.username));
        m.put("user_name", b(u.username));
        m.put("icon_url", u.avatar);
        m.put("user_type", b(u.userType));
        m.put("is_online", u.online);
        m.put("display_text", b(u.online ? "Browsing the forum" : ""));
        m.put("last_activity_time", new Date(u.lastActivity * 1000L));
        m.put("timestamp", String.valueOf(u.lastActivity));
        return m;
    }

    // ---------------------------------------------------------------- config and login

    private Object getConfig(Ctx c) {
        // Apart from version, api_level and json_support, which come from the seed, every flag
        // below is fixed, whereas a real plug-in answers from the forum's own configuration.
        Map<String, Object> m = ok();
        Map<String, Object> f = data.forumInfo;
        m.put("version", ForumData.str(f.get("version")));
        m.put("api_level", String.valueOf(ForumData.num(f.get("api_level"))));
        m.put("is_open", true);
        m.put("sys_version", "stub");
        m.put("json_support", Boolean.TRUE.equals(f.get("json_support")) ? "1" : "0");
        for (String k : new String[]{"guest_okay", "anonymous", "conversation", "get_forum", "goto_post", "goto_unread",
                "mark_forum", "mark_pm_read", "mark_pm_unread", "mark_topic_read", "multi_quote", "report_post", "report_pm",
                "search_user", "searchid", "subscribe_forum", "subscribe_load", "pm_load", "get_member_list",
                "get_url_by_id", "get_id_by_url", "advanced_search", "advanced_online_users", "advanced_delete",
                "m_approve", "m_delete", "m_report", "m_approve_user", "m_get_inactive_users", "unban", "mod_approve",
                "mod_delete", "mod_report", "delete_reason", "can_unread", "announcement", "emoji_support",
                "remove_avatar", "native_register", "inappreg", "user_id", "alert", "ban_expires", "prefix_edit",
                "login_with_email", "guest_search", "guest_whosonline", "avatar"}) {
            m.put(k, "1");
        }
        m.put("push", "0");
        m.put("sign_in", "1");
        m.put("sso_login", "0");
        m.put("sso_signin", "0");
        m.put("sso_register", "0");
        m.put("emotion_type", new Object[]{"like", "dislike"});
        m.put("support_md5", "0");
        m.put("disable_bbcode", "0");
        m.put("disable_latest", "0");
        m.put("disable_search", "0");
        m.put("guest_new_topic", "0");
        m.put("guest_reply_post", "0");
        m.put("poll_options_max_count", "10");
        m.put("min_search_length", 3);
        m.put("ban_delete_type", "hard_delete");
        m.put("guest_group_id", "1");
        return m;
    }

    private Map<String, Object> loginResult(User u, Ctx c) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.id);
        c.session = sid;
        c.me = u;
        c.result.newSession = sid;
        u.online = true;
        u.lastActivity = ForumData.now();
        Map<String, Object> m = ok();
        m.put("user_id", u.id);
        m.put("username", b(u.username));
        m.put("login_name", b(u.username));
        m.put("email", b(u.email));
        m.put("user_type", b(u.userType));
        m.put("usergroup_id", new Object[]{u.moderator ? "2" : "3"});
        m.put("icon_url", u.avatar);
        m.put("post_count", postCount(u.id));
        m.put("can_pm", true);
        m.put("can_send_pm", true);
        m.put("can_moderate", u.moderator);
        m.put("can_search", true);
        m.put("can_whosonline", true);
        m.put("can_upload_avatar", true);
        // These limits are only reported: nothing here counts a post's attachments, and upload
        // applies one 2 MB cap to every file whatever its type.
        m.put("max_attachment", 5);
        m.put("max_png_size", 2 * 1024 * 1024);
        m.put("max_jpg_size", 2 * 1024 * 1024);
        m.put("register", false);
        return m;
    }

    private int postCount(String userId) {
        int n = 0;
        for (Post p : data.posts.values()) if (p.authorId.equals(userId) && !p.deleted) n++;
        return n;
    }

    private Object login(String name, String password, Ctx c) {
        User u = data.userByName(name);
        if (u == null || !ForumData.passwordMatches(u.password, password)) {
            Map<String, Object> m = fail("Invalid username or password.");
            m.put("status", "2");
            return m;
        }
        if (u.banned) return fail("You have been banned from this forum.");
        if (!u.approved) return fail("Your account is awaiting approval by a moderator.");
        if (u.twoStepCode != null) {
            String sid = UUID.randomUUID().toString().replace("-", "");
            pendingTwoStep.put(sid, u.id);
            c.result.newSession = sid;
            Map<String, Object> m = ok();
            m.put("two_step_required", true);
            return m;
        }
        return loginResult(u, c);
    }

    /** The second login step: the code of the account whose password this session gave. */
    private Object loginTwoStep(String code, Ctx c) {
        User u = c.session == null ? null : data.users.get(pendingTwoStep.get(c.session));
        if (u == null) return fail("Two-step verification is not turned on for this account.");
        if (code == null || !code.trim().equals(u.twoStepCode)) return fail("The verification code is not correct.");
        pendingTwoStep.remove(c.session);
        return loginResult(u, c);
    }

    private Object loginMod(Args a, Ctx c) {
        if (c.me == null) return needLogin();
        User u = data.userByName(a.text(0, "username"));
        if (u == null || !u.id.equals(c.me.id) || !ForumData.passwordMatches(u.password, a.text(1, "password"))) {
            return fail("Invalid username or password.");
        }
        if (!u.moderator) return noPermission();
        return ok();
    }

    private Object signIn(Args a, Ctx c) {
        String email = a.text(2, "email");
        String username = a.text(3, "username");
        String password = a.text(4, "password");
        User u = data.userByName(username != null && !username.isEmpty() ? username : email);
        if (u == null) {
            if (username == null || username.isEmpty() || email == null || email.isEmpty()) {
                Map<String, Object> m = fail("No account on this forum for that email.");
                m.put("status", "2");
                return m;
            }
            return register(username, password, email, c);
        }
        return login(u.username, password, c);
    }

    private Object register(String username, String password, String email, Ctx c) {
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            return fail("Username and password are required.");
        }
        if (data.userByName(username) != null || (email != null && data.userByName(email) != null)) {
            return fail("That username or email is already registered.");
        }
        User u = new User();
        u.id = data.newId();
        u.username = username.trim();
        u.password = password;
        u.email = email == null ? "" : email.trim();
        u.userType = "normal";
        u.regTime = ForumData.now();
        u.lastActivity = u.regTime;
        u.avatar = "http://" + data.forumHost() + "/avatar/" + u.id + ".png";
        data.users.put(u.id, u);
        Map<String, Object> m = loginResult(u, c);
        m.put("register", true);
        return m;
    }

    private Object prefetchAccount(String email) {
        User u = data.userByName(email);
        if (u == null) return fail("No account for that email.");
        Map<String, Object> m = ok();
        m.put("user_id", u.id);
        m.put("login_name", b(u.username));
        m.put("display_name", b(u.username));
        m.put("avatar", u.avatar);
        return m;
    }

    private Object contact(String userId, Ctx c) {
        if (c.me == null) return needLogin();
        User u = data.users.get(userId);
        if (u == null) return fail("There is no such user.");
        if (u != c.me && !c.mod()) return noPermission();
        Map<String, Object> m = ok();
        m.put("user_id", u.id);
        m.put("display_name", b(u.username));
        m.put("enc_email", b(u.email));
        m.put("email", b(u.email));
        return m;
    }

    private Object logout(Ctx c) {
        if (c.session != null) {
            sessions.remove(c.session);
            openedBoards.remove(c.session);
        }
        c.me = null;
        return ok();
    }

    private Object loginForum(String boardId, String password, Ctx c) {
        Board b = data.boards.get(boardId);
        if (b == null) return fail("No such forum.");
        if (b.password != null && !b.password.equals(password)) return fail("The password is not correct.");
        if (c.session == null) {
            c.session = UUID.randomUUID().toString().replace("-", "");
            c.result.newSession = c.session;
        }
        Set<String> open = openedBoards.get(c.session);
        if (open == null) openedBoards.put(c.session, open = new HashSet<>());
        open.add(boardId);
        return ok();
    }

    private Object forgetPassword(String username) {
        User u = data.userByName(username);
        if (u == null) return fail("No such user.");
        Map<String, Object> m = ok();
        // Only the answer text says a link was sent; this stub sends no email, unlike a real
        // password reset.
        m.put("result_text", b("A link to reset the password was sent to the email of this account."));
        m.put("verified", false);
        return m;
    }

    private Object updatePassword(Args a, Ctx c) {
        if (c.me == null) return needLogin();
        if (a.named == null && a.pos.size() >= 3) {
            // (new password, token, code): the reset is confirmed by the forum's own email link.
            return fail("The reset code could not be verified.");
        }
        String old = a.text(0, "old_password");
        String neu = a.text(1, "new_password");
        if (!ForumData.passwordMatches(c.me.password, old)) return fail("The current password is not correct.");
        if (neu == null || neu.isEmpty()) return fail("The new password is empty.");
        c.me.password = neu;
        return ok();
    }

    private Object updateEmail(String password, String email, Ctx c) {
        if (c.me == null) return needLogin();
        if (!ForumData.passwordMatches(c.me.password, password)) return fail("The password is not correct.");
        if (email == null || !email.contains("@")) return fail("That is not an email address.");
        User other = data.userByName(email);
        if (other != null && other != c.me) return fail("That email is already in use.");
        c.me.email = email.trim();
        return ok();
    }

    // ---------------------------------------------------------------- browsing

    private Object getForum(Ctx c) {
        return children("-1", c);
    }

    private List<Object> children(String parent, Ctx c) {
        List<Object> l = new ArrayList<>();
        for (Board b : data.boards.values()) {
            if (!b.parentId.equals(parent)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("forum_id", b.id);
            m.put("forum_name", b(b.name));
            m.put("description", b(b.description));
            m.put("parent_id", b.parentId);
            m.put("logo_url", "");
            m.put("url", "");
            m.put("new_post", hasUnread(b, c));
            m.put("is_protected", b.password != null);
            m.put("sub_only", b.subOnly);
            m.put("can_subscribe", c.me != null && !b.subOnly);
            Set<String> subs = data.boardSubscribers.get(b.id);
            m.put("is_subscribed", c.me != null && subs != null && subs.contains(c.me.id));
            m.put("can_create_poll", c.me != null);
            List<Object> ch = children(b.id, c);
            if (!ch.isEmpty()) m.put("child", ch);
            l.add(m);
        }
        return l;
    }

    private boolean hasUnread(Board b, Ctx c) {
        for (Topic t : data.topics.values()) {
            if (t.forumId.equals(b.id) && canSee(t, c) && unread(t, c)) return true;
        }
        return false;
    }

    private Object getTopic(String forumId, int start, int end, String mode, Ctx c) {
        Board b = data.boards.get(forumId);
        if (b == null) return fail("No such forum.");
        if (!canSee(b, c)) {
            Map<String, Object> m = fail("This forum is protected by a password.");
            m.put("is_protected", true);
            return m;
        }
        List<Topic> l = new ArrayList<>();
        for (Topic t : data.topics.values()) {
            if (!t.forumId.equals(forumId) || !canSee(t, c)) continue;
            if ("TOP".equals(mode) ? t.sticky : "ANN".equals(mode) ? false : !t.sticky) l.add(t);
        }
        sortByLastPost(l);
        Map<String, Object> m = ok();
        m.put("forum_id", b.id);
        m.put("forum_name", b(b.name));
        m.put("total_topic_num", l.size());
        m.put("can_post", c.me != null && !b.subOnly);
        m.put("can_upload", c.me != null);
        m.put("can_create_poll", c.me != null);
        m.put("require_prefix", false);
        List<Object> prefixes = new ArrayList<>();
        for (Object prefix : b.prefixes) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("prefix_id", prefix);
            p.put("prefix_display_name", b(String.valueOf(prefix)));
            prefixes.add(p);
        }
        m.put("prefixes", prefixes);
        List<Object> topics = new ArrayList<>();
        for (Topic t : page(l, start, end)) topics.add(topicMap(t, c));
        m.put("topics", topics);
        return m;
    }

    private static void sortByLastPost(List<Topic> l) {
        Collections.sort(l, (x, y) -> Long.compare(y.last().time, x.last().time));
    }

    private Object getThread(String topicId, int start, int end, Ctx c, int position) {
        Topic t = data.topics.get(topicId);
        if (t == null || !canSee(t, c)) return fail("The topic does not exist or you may not read it.");
        List<Post> visible = visiblePosts(t, c);
        List<Post> pagePosts = page(visible, start, end);
        if (c.me != null) {
            int readTo = Math.min(visible.size(), Math.max(0, start) + pagePosts.size());
            Integer before = t.readCount.get(c.me.id);
            if (before == null || before < readTo) t.readCount.put(c.me.id, readTo);
        }
        if (start <= 0) t.views++;
        Board b = data.boards.get(t.forumId);
        Map<String, Object> m = ok();
        m.put("topic_id", t.id);
        m.put("topic_title", b(t.title));
        m.put("prefix", b(t.prefix));
        m.put("topic_author_id", t.authorId());
        m.put("topic_author_name", b(name(t.authorId())));
        m.put("forum_id", t.forumId);
        m.put("forum_name", b(b == null ? "" : b.name));
        m.put("total_post_num", visible.size());
        m.put("view_number", t.views);
        m.put("create_timestamp", String.valueOf(t.posts.get(0).time));
        m.put("can_reply", c.me != null && (!t.closed || c.mod()));
        m.put("can_upload", c.me != null);
        m.put("can_subscribe", c.me != null);
        m.put("is_subscribed", c.me != null && t.subscribers.contains(c.me.id));
        m.put("is_closed", t.closed);
        m.put("is_sticky", t.sticky);
        m.put("is_approved", t.approved);
        m.put("is_deleted", t.deleted);
        m.put("can_delete", c.mod());
        m.put("can_close", c.mod());
        m.put("can_stick", c.mod());
        m.put("can_move", c.mod());
        m.put("can_approve", c.mod());
        m.put("can_rename", c.mod());
        m.put("can_merge", c.mod());
        m.put("can_ban", c.mod() && !c.me.id.equals(t.authorId()));
        m.put("is_ban", banned(t.authorId()));
        if (position > 0) m.put("position", position);
        if (t.poll != null) m.put("poll", pollMap(t, c));
        List<Object> ps = new ArrayList<>();
        for (Post p : pagePosts) ps.add(postMap(p, t, c));
        m.put("posts", ps);
        return m;
    }

    /**
     * The forum site's CMS (GET <forum>/cms/index.php): melvodex=blogs answers the articles, newest
     * first, page by page (page from 1, perpage), of one category when "category" is given.
     */
    public Object cms(Map<String, Object> q) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (!"blogs".equals(String.valueOf(q.get("melvodex")))) {
            out.put("result", false);
            out.put("result_text", "Unknown request.");
            return out;
        }
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : data.blogs) {
            if (q.get("category") == null || String.valueOf(q.get("category")).equals(String.valueOf(b.get("category")))) l.add(0, b);
        }
        int per = q.get("perpage") == null ? 10 : Integer.parseInt(String.valueOf(q.get("perpage")));
        int pageNo = q.get("page") == null ? 1 : Integer.parseInt(String.valueOf(q.get("page")));
        int start = (Math.max(1, pageNo) - 1) * per;
        List<Object> blogs = new ArrayList<>();
        for (Map<String, Object> b : page(l, start, start + per - 1)) {
            User u = data.users.get(String.valueOf(b.get("author")));
            String text = String.valueOf(b.get("content"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("blog_id", String.valueOf(b.get("id")));
            m.put("title", b.get("title"));
            m.put("preview", text.length() > 100 ? text.substring(0, 100) : text);
            m.put("url", "http://" + data.forumHost() + "/cms/index.php?melvodex=blog&id=" + b.get("id"));
            m.put("timestamp", String.valueOf(ForumData.num(b.get("time"))));
            m.put("uid", u == null ? "" : u.id);
            m.put("username", u == null ? "" : u.username);
            m.put("avatar", u == null ? "" : u.avatar);
            m.put("category_id", String.valueOf(b.get("category")));
            blogs.add(m);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", l.size());
        result.put("blogs", blogs);
        out.put("result", result);
        return out;
    }

    /** A topic's poll with its counts, and what the signed-in member voted. */
    private Map<String, Object> pollMap(Topic t, Ctx c) {
        List<?> texts = (List<?>) t.poll.get("options");
        int[] counts = new int[texts.size()];
        for (List<Integer> votes : t.pollVotes.values()) for (int n : votes) counts[n - 1]++;
        List<Integer> mine = c.me == null ? null : t.pollVotes.get(c.me.id);
        boolean revote = Boolean.TRUE.equals(t.poll.get("can_revote"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", b(String.valueOf(t.poll.get("title"))));
        m.put("length", (int) ForumData.num(t.poll.get("length")));
        m.put("max_options", (int) ForumData.num(t.poll.get("max_options")));
        m.put("can_vote", c.me != null && !t.closed && (mine == null || revote));
        m.put("can_revote", revote);
        m.put("is_public", Boolean.TRUE.equals(t.poll.get("is_public")));
        List<Object> options = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("text", b(String.valueOf(texts.get(i))));
            o.put("vote_count", counts[i]);
            options.add(o);
        }
        m.put("options", options);
        List<Object> my = new ArrayList<>();
        if (mine != null) for (int n : mine) my.add(String.valueOf(n));
        m.put("my_votes", my);
        return m;
    }

    /** Votes for the 1-based option numbers; once only unless the poll lets members vote again. */
    private Object votePoll(String topicId, Object choices, Ctx c) {
        if (c.me == null) return needLogin();
        Topic t = data.topics.get(topicId);
        if (t == null || !canSee(t, c) || t.poll == null) return fail("This topic has no poll.");
        if (t.closed) return fail("This poll is closed.");
        if (t.pollVotes.containsKey(c.me.id) && !Boolean.TRUE.equals(t.poll.get("can_revote"))) {
            return fail("You have already voted in this poll.");
        }
        int size = ((List<?>) t.poll.get("options")).size();
        List<Integer> votes = new ArrayList<>();
        Object[] picked = choices instanceof Object[] ? (Object[]) choices
                : choices instanceof List ? ((List<?>) choices).toArray() : new Object[]{choices};
        for (Object o : picked) {
            int n;
            try {
                n = Integer.parseInt(XmlRpc.text(o).trim());
            } catch (RuntimeException e) {
                return fail("Please choose an option.");
            }
            if (n < 1 || n > size) return fail("Please choose an option.");
            if (!votes.contains(n)) votes.add(n);
        }
        int max = (int) ForumData.num(t.poll.get("max_options"));
        if (votes.isEmpty()) return fail("Please choose an option.");
        if (max > 0 && votes.size() > max) return fail("You may choose at most " + max + " options.");
        t.pollVotes.put(c.me.id, votes);
        return ok();
    }

    private Object threadByUnread(String topicId, int perPage, Ctx c) {
        Topic t = data.topics.get(topicId);
        if (t == null || !canSee(t, c)) return fail("The topic does not exist or you may not read it.");
        int total = visiblePosts(t, c).size();
        Integer read = c.me == null ? null : t.readCount.get(c.me.id);
        int first = read == null ? 0 : Math.min(read, Math.max(0, total - 1));
        if (perPage <= 0) perPage = 20;
        int start = first / perPage * perPage;
        return getThread(topicId, start, start + perPage - 1, c, first + 1);
    }

    private Object threadByPost(String postId, int perPage, Ctx c) {
        Post p = data.posts.get(postId);
        if (p == null) return fail("The post does not exist.");
        Topic t = data.topics.get(p.topicId);
        if (t == null || !canSee(t, c)) return fail("The topic does not exist or you may not read it.");
        int index = visiblePosts(t, c).indexOf(p);
        if (index < 0) return fail("The post does not exist.");
        if (perPage <= 0) perPage = 20;
        int start = index / perPage * perPage;
        return getThread(t.id, start, start + perPage - 1, c, index + 1);
    }

    // ---------------------------------------------------------------- posting

    private List<String> attachmentIds(Object o) {
        List<String> ids = new ArrayList<>();
        if (o instanceof List) {
            for (Object x : (List<?>) o) ids.add(XmlRpc.text(x));
        } else if (o instanceof Object[]) {
            for (Object x : (Object[]) o) ids.add(XmlRpc.text(x));
        } else if (o != null && !XmlRpc.text(o).isEmpty()) {
            for (String x : XmlRpc.text(o).split(",")) ids.add(x.trim());
        }
        ids.removeIf(id -> !data.attachments.containsKey(id));
        return ids;
    }

    private Object newTopic(Args a, Ctx c) {
        if (c.me == null) return needLogin();
        Board b = data.boards.get(a.text(0, "forum_id", "forumId"));
        if (b == null || !canSee(b, c)) return fail("No such forum.");
        if (b.subOnly) return fail("This forum is a category; pick one of its subforums.");
        String title = a.text(1, "subject", "title");
        String body = a.text(2, "text_body", "content");
        if (title == null || title.trim().isEmpty() || body == null || body.trim().isEmpty()) {
            return fail("The title and the message may not be empty.");
        }
        Topic t = new Topic();
        t.id = data.newId();
        t.forumId = b.id;
        t.title = title.trim();
        String prefix = a.text(3, "prefix_id");
        if (prefix != null) t.prefix = prefix;
        Post p = newPost(t, body, c);
        p.attachments.addAll(attachmentIds(a.get(4, "attachment_id_array", "attachment_ids")));
        if (a.get(6, "poll") instanceof Map) t.poll = newPoll((Map<?, ?>) a.get(6, "poll"));
        t.subscribers.add(c.me.id);
        t.readCount.put(c.me.id, 1);
        data.topics.put(t.id, t);
        Map<String, Object> m = ok();
        m.put("topic_id", t.id);
        m.put("post_id", p.id);
        m.put("state", 0);
        return m;
    }

    /** The poll new_topic sends (title, options, length in seconds), kept as a seeded one is. */
    private static Map<String, Object> newPoll(Map<?, ?> sent) {
        List<String> options = new ArrayList<>();
        Object list = sent.get("options");
        for (Object o : list instanceof List ? ((List<?>) list).toArray() : (Object[]) list) options.add(XmlRpc.text(o));
        Map<String, Object> poll = new HashMap<>();
        poll.put("title", XmlRpc.text(sent.get("title")));
        poll.put("length", ForumData.num(sent.get("length")));
        poll.put("max_options", 1);
        poll.put("can_revote", false);
        poll.put("is_public", false);
        poll.put("options", options);
        return poll;
    }

    private Post newPost(Topic t, String body, Ctx c) {
        Post p = new Post();
        p.id = data.newId();
        p.topicId = t.id;
        p.authorId = c.me.id;
        p.content = body;
        p.time = ForumData.now();
        t.posts.add(p);
        data.posts.put(p.id, p);
        return p;
    }

    private Object replyPost(Args a, Ctx c) {
        if (c.me == null) return needLogin();
        Topic t = data.topics.get(a.text(1, "topic_id", "topicId"));
        if (t == null || !canSee(t, c)) return fail("The topic does not exist.");
        if (t.closed && !c.mod()) return fail("This topic is closed.");
        String body = a.text(3, "text_body", "content");
        if (body == null || body.trim().isEmpty()) return fail("The message may not be empty.");
        Post p = newPost(t, body, c);
        p.attachments.addAll(attachmentIds(a.get(4, "attachment_id_array", "attachment_ids")));
        t.readCount.put(c.me.id, t.posts.size());
        Map<String, Object> m = ok();
        m.putAll(postMap(p, t, c));
        m.put("state", 0);
        return m;
    }

    private Object quotePost(String ids, Ctx c) {
        if (ids == null) return fail("No post given.");
        StringBuilder text = new StringBuilder();
        String title = "";
        for (String id : ids.split("-")) {
            Post p = data.posts.get(id.trim());
            if (p == null) continue;
            Topic t = data.topics.get(p.topicId);
            if (!canSee(t, c)) continue;
            title = "Re: " + t.title;
            text.append("[quote name=\"").append(name(p.authorId)).append("\" post=").append(p.id).append("]")
                    .append(p.content).append("[/quote]\n");
        }
        if (text.length() == 0) return fail("The post does not exist.");
        Map<String, Object> m = ok();
        m.put("post_id", ids);
        m.put("post_title", b(title));
        m.put("post_content", b(text.toString()));
        return m;
    }

    private Object rawPost(String id, Ctx c) {
        Post p = data.posts.get(id);
        if (p == null || !canSee(data.topics.get(p.topicId), c)) return fail("The post does not exist.");
        if (c.me == null || (!c.me.id.equals(p.authorId) && !c.mod())) return noPermission();
        Topic t = data.topics.get(p.topicId);
        Map<String, Object> m = ok();
        m.put("post_id", p.id);
        m.put("post_title", b(t.posts.get(0) == p ? t.title : "Re: " + t.title));
        m.put("post_content", b(p.content));
        m.put("edit_reason", b(p.editReason));
        m.put("show_reason", true);
        return m;
    }

    private Object saveRawPost(Args a, Ctx c) {
        if (c.me == null) return needLogin();
        Post p = data.posts.get(a.text(0, "post_id"));
        if (p == null) return fail("The post does not exist.");
        if (!c.me.id.equals(p.authorId) && !c.mod()) return noPermission();
        String body = a.text(2, "post_content", "text_body");
        if (body == null || body.trim().isEmpty()) return fail("The message may not be empty.");
        Topic t = data.topics.get(p.topicId);
        String title = a.text(1, "post_title", "title");
        if (t.posts.get(0) == p && title != null && !title.trim().isEmpty()) t.title = title.trim();
        p.content = body;
        for (String id : attachmentIds(a.get(4, "attachment_id_array", "attachment_ids"))) if (!p.attachments.contains(id)) p.attachments.add(id);
        String reason = a.named == null ? (a.pos.size() > 6 ? a.text(6) : null) : a.text(0, "reason");
        if (reason != null) p.editReason = reason;
        Map<String, Object> m = ok();
        m.put("post_content", b(p.content));
        m.put("state", 0);
        return m;
    }

    private Object likeOrThank(String postId, boolean like, boolean add, Ctx c) {
        if (c.me == null) return needLogin();
        Post p = data.posts.get(postId);
        if (p == null || !canSee(data.topics.get(p.topicId), c)) return fail("The post does not exist.");
        if (p.authorId.equals(c.me.id)) return fail("You can not " + (like ? "like" : "thank") + " your own post.");
        Set<String> s = like ? p.likes : p.thanks;
        if (add && !s.add(c.me.id)) return fail("You have already " + (like ? "liked" : "thanked") + " this post.");
        if (!add && !s.remove(c.me.id)) return fail("You have not liked this post.");
        return ok();
    }

    private Object addEmotion(String postId, String emotion, Ctx c) {
        if (c.me == null) return needLogin();
        Post p = data.posts.get(postId);
        if (p == null) return fail("The post does not exist.");
        // the same emotion again takes it back; another one replaces it
        boolean had = p.emotions.containsKey(emotion) && p.emotions.get(emotion).contains(c.me.id);
        for (Set<String> s : p.emotions.values()) s.remove(c.me.id);
        Set<String> s = p.emotions.get(emotion);
        if (s == null) p.emotions.put(emotion, s = new java.util.LinkedHashSet<>());
        if (!had) s.add(c.me.id);
        Map<String, Object> m = ok();
        m.put("result", emotion(emotion, s, c));
        return m;
    }

    /** One emotion of a post: its type, how many gave it and whether the signed-in member did. */
    private static Map<String, Object> emotion(String type, Set<String> who, Ctx c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("emotion_type", type);
        m.put("total", who.size());
        m.put("highlight", c.me != null && who.contains(c.me.id));
        return m;
    }

    /** The users who gave a post this emotion, as an array under "result" (limit of them from start, all without a limit). */
    private Object emotionUsers(String postId, String emotion, int start, int limit) {
        Post p = data.posts.get(postId);
        if (p == null) return fail("The post does not exist.");
        Set<String> s = p.emotions.get(emotion);
        List<User> users = new ArrayList<>();
        if (s != null) for (String id : s) users.add(data.users.get(id));
        List<Object> l = new ArrayList<>();
        for (User u : limit > 0 ? page(users, start, start + limit - 1) : users) {
            Map<String, Object> um = new LinkedHashMap<>();
            um.put("user_id", u.id);
            um.put("username", b(u.username));
            um.put("avatar", u.avatar);
            l.add(um);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", l);
        m.put("total", users.size());
        return m;
    }

    private Object subscribeTopic(String topicId, boolean on, Ctx c) {
        if (c.me == null) return needLogin();
        Topic t = data.topics.get(topicId);
        if (t == null || !canSee(t, c)) return fail("The topic does not exist.");
        if (on) t.subscribers.add(c.me.id);
        else t.subscribers.remove(c.me.id);
        return ok();
    }

    private Object subscribeForum(String forumId, boolean on, Ctx c) {
        if (c.me == null) return needLogin();
        Board b = data.boards.get(forumId);
        if (b == null || !canSee(b, c)) return fail("No such forum.");
        Set<String> s = data.boardSubscribers.get(b.id);
        if (s == null) data.boardSubscribers.put(b.id, s = new HashSet<>());
        if (on) s.add(c.me.id);
        else s.remove(c.me.id);
        return ok();
    }

    private Object subscribedTopics(int start, int end, Ctx c) {
        if (c.me == null) return needLogin();
        List<Topic> l = new ArrayList<>();
        for (Topic t : data.topics.values()) if (t.subscribers.contains(c.me.id) && canSee(t, c)) l.add(t);
        return topicList(l, start, end, c, null);
    }

    private Object subscribedForums(Ctx c) {
        if (c.me == null) return needLogin();
        List<Object> l = new ArrayList<>();
        for (Board b : data.boards.values()) {
            Set<String> s = data.boardSubscribers.get(b.id);
            if (s == null || !s.contains(c.me.id)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("forum_id", b.id);
            m.put("forum_name", b(b.name));
            m.put("icon_url", "");
            m.put("url", "");
            m.put("is_protected", b.password != null);
            m.put("sub_only", b.subOnly);
            m.put("new_post", hasUnread(b, c));
            m.put("can_subscribe", true);
            l.add(m);
        }
        Map<String, Object> m = ok();
        m.put("total_forums_num", l.size());
        m.put("forums", l);
        return m;
    }

    private Object markTopicRead(Object ids, Ctx c) {
        if (c.me == null) return needLogin();
        for (String id : attachmentIdsRaw(ids)) {
            Topic t = data.topics.get(id);
            if (t != null) t.readCount.put(c.me.id, t.posts.size());
        }
        return ok();
    }

    private static List<String> attachmentIdsRaw(Object o) {
        List<String> ids = new ArrayList<>();
        if (o instanceof List) for (Object x : (List<?>) o) ids.add(XmlRpc.text(x));
        else if (o instanceof Object[]) for (Object x : (Object[]) o) ids.add(XmlRpc.text(x));
        else if (o != null) for (String x : XmlRpc.text(o).split(",")) ids.add(x.trim());
        return ids;
    }

    private Object markAllRead(String forumId, Ctx c) {
        if (c.me == null) return needLogin();
        for (Topic t : data.topics.values()) {
            if (forumId == null || forumId.isEmpty() || t.forumId.equals(forumId)) t.readCount.put(c.me.id, t.posts.size());
        }
        return ok();
    }

    private List<Topic> unreadTopics(Ctx c) {
        List<Topic> l = new ArrayList<>();
        if (c.me == null) return l;
        for (Topic t : data.topics.values()) if (canSee(t, c) && unread(t, c)) l.add(t);
        sortByLastPost(l);
        return l;
    }

    private List<Topic> latestTopics(Ctx c) {
        List<Topic> l = new ArrayList<>();
        for (Topic t : data.topics.values()) if (canSee(t, c)) l.add(t);
        sortByLastPost(l);
        return l;
    }

    private User findUser(String name, String id) {
        if (id != null && data.users.containsKey(id)) return data.users.get(id);
        return data.userByName(name);
    }

    private List<Topic> participated(String name, String id, Ctx c) {
        User u = findUser(name, id);
        if (u == null && c.me != null) u = c.me;
        List<Topic> l = new ArrayList<>();
        if (u == null) return l;
        for (Topic t : data.topics.values()) {
            if (!canSee(t, c)) continue;
            for (Post p : t.posts) {
                if (p.authorId.equals(u.id)) {
                    l.add(t);
                    break;
                }
            }
        }
        sortByLastPost(l);
        return l;
    }

    private Object topicList(List<Topic> l, int start, int end, Ctx c, String searchId) {
        if (l == null) return needLogin();
        Map<String, Object> m = ok();
        m.put("total_topic_num", l.size());
        m.put("total_unread_num", unreadTopics(c).size());
        if (searchId != null) m.put("search_id", searchId);
        List<Object> topics = new ArrayList<>();
        for (Topic t : page(l, start, end)) topics.add(topicMap(t, c));
        m.put("topics", topics);
        return m;
    }

    private Object postList(List<Post> l, int start, int end, Ctx c) {
        Map<String, Object> m = ok();
        m.put("total_post_num", l.size());
        m.put("search_id", "search");
        List<Object> ps = new ArrayList<>();
        for (Post p : page(l, start, end)) {
            Topic t = data.topics.get(p.topicId);
            Map<String, Object> pm = postMap(p, t, c);
            pm.put("topic_title", b(t.title));
            Board b = data.boards.get(t.forumId);
            pm.put("forum_name", b(b == null ? "" : b.name));
            ps.add(pm);
        }
        m.put("posts", ps);
        return m;
    }

    private List<Topic> search(String keywords, Ctx c, String forumId, boolean titleOnly) {
        List<Topic> l = new ArrayList<>();
        String k = keywords == null ? "" : keywords.toLowerCase().trim();
        for (Topic t : data.topics.values()) {
            if (!canSee(t, c) || (forumId != null && !forumId.isEmpty() && !t.forumId.equals(forumId))) continue;
            boolean hit = t.title.toLowerCase().contains(k);
            if (!hit && !titleOnly) {
                for (Post p : visiblePosts(t, c)) if (p.content.toLowerCase().contains(k)) hit = true;
            }
            if (hit) l.add(t);
        }
        sortByLastPost(l);
        return l;
    }

    private List<Post> searchPosts(String keywords, Ctx c, String forumId, String userId) {
        List<Post> l = new ArrayList<>();
        String k = keywords == null ? "" : keywords.toLowerCase().trim();
        for (Topic t : data.topics.values()) {
            if (!canSee(t, c) || (forumId != null && !forumId.isEmpty() && !t.forumId.equals(forumId))) continue;
            for (Post p : visiblePosts(t, c)) {
                if (userId != null && !p.authorId.equals(userId)) continue;
                if (p.content.toLowerCase().contains(k)) l.add(p);
            }
        }
        Collections.sort(l, (x, y) -> Long.compare(y.time, x.time));
        return l;
    }

    private Object advancedSearch(Args a, Ctx c) {
        Object f = a.named != null ? a.named : a.get(0);
        if (!(f instanceof Map)) return fail("No search filter given.");
        Map<?, ?> q = (Map<?, ?>) f;
        String keywords = XmlRpc.text(q.get("keywords"));
        String forumId = XmlRpc.text(q.get("forumid"));
        String userName = XmlRpc.text(q.get("searchuser"));
        String userId = XmlRpc.text(q.get("userid"));
        User u = findUser(userName, userId);
        int pageNo = q.get("page") == null ? 1 : Integer.parseInt(XmlRpc.text(q.get("page")));
        int per = q.get("perpage") == null ? 20 : Integer.parseInt(XmlRpc.text(q.get("perpage")));
        boolean posts = "1".equals(XmlRpc.text(q.get("showposts")));
        boolean titleOnly = "1".equals(XmlRpc.text(q.get("titleonly")));
        int start = (pageNo - 1) * per;
        if (posts) return postList(searchPosts(keywords, c, forumId, u == null ? null : u.id), start, start + per - 1, c);
        List<Topic> l = search(keywords, c, forumId, titleOnly);
        if (u != null) {
            boolean startedBy = "1".equals(XmlRpc.text(q.get("started_by")));
            List<Topic> byUser = new ArrayList<>();
            for (Topic t : l) {
                if (startedBy ? t.authorId().equals(u.id) : participated(null, u.id, c).contains(t)) byUser.add(t);
            }
            l = byUser;
        }
        return topicList(l, start, start + per - 1, c, "search");
    }

    private Object searchUser(String keywords, int start, int end) {
        String k = keywords == null ? "" : keywords.toLowerCase().trim();
        List<User> l = new ArrayList<>();
        for (User u : data.users.values()) if (u.username.toLowerCase().contains(k)) l.add(u);
        Map<String, Object> m = ok();
        m.put("total", l.size());
        List<Object> list = new ArrayList<>();
        for (User u : page(l, start, end)) list.add(userMap(u));
        m.put("list", list);
        return m;
    }

    // ---------------------------------------------------------------- private messages

    private List<BoxEntry> boxOf(String ownerId, String boxId) {
        List<BoxEntry> l = new ArrayList<>();
        for (BoxEntry e : data.box) if (e.ownerId.equals(ownerId) && e.boxId.equals(boxId)) l.add(e);
        Collections.sort(l, (x, y) -> Long.compare(y.message.time, x.message.time));
        return l;
    }

    private Object boxInfo(Ctx c) {
        if (c.me == null) return needLogin();
        Map<String, Object> m = ok();
        // The room left is a fixed 500 less the user's box entries, not a quota from the forum's
        // settings.
        m.put("message_room_count", 500 - data.box.stream().filter(e -> e.ownerId.equals(c.me.id)).count());
        List<Object> l = new ArrayList<>();
        for (String id : new String[]{"inbox", "sent"}) {
            List<BoxEntry> entries = boxOf(c.me.id, id);
            int unread = 0;
            for (BoxEntry e : entries) if (e.unread) unread++;
            Map<String, Object> bm = new LinkedHashMap<>();
            bm.put("box_id", id);
            bm.put("box_name", b("inbox".equals(id) ? "Inbox" : "Sent Items"));
            bm.put("msg_count", entries.size());
            bm.put("unread_count", unread);
            bm.put("box_type", "inbox".equals(id) ? "INBOX" : "SENT");
            l.add(bm);
        }
        m.put("list", l);
        return m;
    }

    private Map<String, Object> messageHeader(BoxEntry e) {
        Message msg = e.message;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg_id", msg.id);
        m.put("msg_state", e.unread ? 1 : 2);
        m.put("sent_date", new Date(msg.time * 1000L));
        m.put("timestamp", String.valueOf(msg.time));
        m.put("msg_from_id", msg.fromId);
        m.put("msg_from", b(name(msg.fromId)));
        m.put("icon_url", avatar(msg.fromId));
        m.put("msg_subject", b(msg.subject));
        m.put("short_content", b(shortText(msg.content)));
        List<Object> to = new ArrayList<>();
        for (String id : msg.toIds) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("user_id", id);
            u.put("username", b(name(id)));
            to.add(u);
        }
        m.put("msg_to", to);
        User from = data.users.get(msg.fromId);
        m.put("is_online", from != null && from.online);
        return m;
    }

    private Object getBox(String boxId, int start, int end, Ctx c) {
        if (c.me == null) return needLogin();
        if (!"inbox".equals(boxId) && !"sent".equals(boxId)) return fail("No such box.");
        List<BoxEntry> l = boxOf(c.me.id, boxId);
        int unread = 0;
        for (BoxEntry e : l) if (e.unread) unread++;
        Map<String, Object> m = ok();
        m.put("total_message_count", l.size());
        m.put("total_unread_count", unread);
        List<Object> list = new ArrayList<>();
        for (BoxEntry e : page(l, start, end)) list.add(messageHeader(e));
        m.put("list", list);
        return m;
    }

    private BoxEntry entry(String msgId, String boxId, Ctx c) {
        for (BoxEntry e : data.box) {
            if (e.ownerId.equals(c.me.id) && e.message.id.equals(msgId) && (boxId == null || boxId.isEmpty() || e.boxId.equals(boxId))) {
                return e;
            }
        }
        return null;
    }

    private Object getMessage(String msgId, String boxId, Ctx c) {
        if (c.me == null) return needLogin();
        BoxEntry e = entry(msgId, boxId, c);
        if (e == null) return fail("The message does not exist.");
        e.unread = false;
        Map<String, Object> m = ok();
        m.putAll(messageHeader(e));
        m.put("text_body", b(inline(e.message.content)));
        // No attachments are ever listed with a message here; uploads appear only through the
        // inline tags in text_body.
        m.put("attachments", new ArrayList<>());
        return m;
    }

    private Object quotePm(String msgId, Ctx c) {
        if (c.me == null) return needLogin();
        BoxEntry e = entry(msgId, null, c);
        if (e == null) return fail("The message does not exist.");
        Map<String, Object> m = ok();
        m.put("msg_id", e.message.id);
        m.put("msg_subject", b("Re: " + e.message.subject));
        m.put("text_body", b("[quote=" + name(e.message.fromId) + "]" + e.message.content + "[/quote]\n"));
        return m;
    }

    private Object createMessage(Args a, Ctx c) {
        if (c.me == null) return needLogin();
        Object names = a.get(0, "user_name", "user_names");
        List<String> to = new ArrayList<>();
        for (String n : attachmentIdsRaw(names)) {
            User u = data.userByName(n);
            if (u == null) return fail("There is no user named " + n + ".");
            to.add(u.id);
        }
        if (to.isEmpty()) return fail("Pick at least one recipient.");
        String subject = a.text(1, "subject");
        String body = a.text(2, "text_body");
        if (body == null || body.trim().isEmpty()) return fail("The message may not be empty.");
        Message msg = new Message();
        msg.id = data.newId();
        msg.fromId = c.me.id;
        msg.toIds = to;
        msg.subject = subject == null || subject.isEmpty() ? "(no subject)" : subject;
        msg.content = body;
        msg.time = ForumData.now();
        data.deliver(msg, true);
        Map<String, Object> m = ok();
        m.put("msg_id", msg.id);
        return m;
    }

    private Object deleteMessage(String msgId, String boxId, Ctx c) {
        if (c.me == null) return needLogin();
        BoxEntry e = entry(msgId, boxId, c);
        if (e == null) return fail("The message does not exist.");
        data.box.remove(e);
        return ok();
    }

    private Object markPm(String ids, boolean unread, Ctx c) {
        if (c.me == null) return needLogin();
        if (!unread && ids == null) {
            // no ids: every PM of the signed-in user is read
            for (BoxEntry e : data.box) if (e.ownerId.equals(c.me.id)) e.unread = false;
            return ok();
        }
        boolean any = false;
        for (String id : attachmentIdsRaw(ids)) {
            BoxEntry e = entry(id, "inbox", c);
            if (e != null) {
                e.unread = unread;
                any = true;
            }
        }
        return any ? ok() : fail("The message does not exist.");
    }

    private Object report(String kind, String id, String reason, Ctx c) {
        if (c.me == null) return needLogin();
        if ("post".equals(kind) ? !data.posts.containsKey(id) : entry(id, null, c) == null) {
            return fail("Nothing to report with that id.");
        }
        Report r = new Report();
        r.kind = kind;
        r.targetId = id;
        r.reporterId = c.me.id;
        r.reason = reason == null ? "" : reason;
        data.reports.add(r);
        return ok();
    }

    // ---------------------------------------------------------------- conversations

    private Map<String, Object> participants(Conversation cv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String id : cv.participants) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("user_id", id);
            u.put("username", b(name(id)));
            u.put("icon_url", avatar(id));
            m.put(id, u);
        }
        return m;
    }

    private Object conversations(int start, int end, Ctx c) {
        if (c.me == null) return needLogin();
        List<Conversation> l = new ArrayList<>();
        for (Conversation cv : data.conversations.values()) if (cv.participants.contains(c.me.id)) l.add(cv);
        Collections.sort(l, (x, y) -> Long.compare(y.messages.get(y.messages.size() - 1).time, x.messages.get(x.messages.size() - 1).time));
        int unread = 0;
        for (Conversation cv : l) if (cv.unreadFor.contains(c.me.id)) unread++;
        Map<String, Object> m = ok();
        m.put("conversation_count", l.size());
        m.put("unread_count", unread);
        List<Object> list = new ArrayList<>();
        for (Conversation cv : page(l, start, end)) {
            ConvMessage first = cv.messages.get(0);
            ConvMessage last = cv.messages.get(cv.messages.size() - 1);
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("conv_id", cv.id);
            cm.put("conv_subject", b(cv.title));
            cm.put("conv_title", b(cv.title));
            cm.put("reply_count", cv.messages.size() - 1);
            cm.put("participant_count", cv.participants.size());
            cm.put("start_user_id", first.authorId);
            cm.put("start_conv_time", new Date(first.time * 1000L));
            cm.put("last_user_id", last.authorId);
            cm.put("last_conv_time", new Date(last.time * 1000L));
            cm.put("timestamp", String.valueOf(last.time));
            cm.put("short_content", b(shortText(last.content)));
            cm.put("new_post", cv.unreadFor.contains(c.me.id));
            cm.put("participants", participants(cv));
            list.add(cm);
        }
        m.put("list", list);
        return m;
    }

    private Object conversation(String id, int start, int end, Ctx c) {
        if (c.me == null) return needLogin();
        Conversation cv = data.conversations.get(id);
        if (cv == null || !cv.participants.contains(c.me.id)) return fail("The conversation does not exist.");
        cv.unreadFor.remove(c.me.id);
        Map<String, Object> m = ok();
        m.put("conv_id", cv.id);
        m.put("conv_title", b(cv.title));
        m.put("participant_count", cv.participants.size());
        m.put("total_message_num", cv.messages.size());
        // Inviting and replying are always offered here, whatever the member's rights.
        m.put("can_invite", true);
        m.put("can_reply", true);
        m.put("participants", participants(cv));
        List<Object> list = new ArrayList<>();
        for (ConvMessage cm : page(cv.messages, start, end)) {
            Map<String, Object> mm = new LinkedHashMap<>();
            mm.put("msg_id", cm.id);
            mm.put("msg_author_id", cm.authorId);
            mm.put("post_time", new Date(cm.time * 1000L));
            mm.put("timestamp", String.valueOf(cm.time));
            mm.put("msg_content", b(inline(cm.content)));
            mm.put("is_unread", false);
            mm.put("has_left", !cv.participants.contains(cm.authorId));
            mm.put("attachments", attachmentMaps(cm.attachments, cm.content));
            list.add(mm);
        }
        m.put("list", list);
        return m;
    }

    private ConvMessage addConvMessage(Conversation cv, String body, Ctx c) {
        ConvMessage cm = new ConvMessage();
        cm.id = data.newId();
        cm.authorId = c.me.id;
        cm.content = body;
        cm.time = ForumData.now();
        cv.messages.add(cm);
        for (String p : cv.participants) if (!p.equals(c.me.id)) cv.unreadFor.add(p);
        return cm;
    }

    private Object newConversation(Args a, Ctx c) {
        if (c.me == null) return needLogin();
        Conversation cv = new Conversation();
        cv.participants.add(c.me.id);
        for (String n : attachmentIdsRaw(a.get(0, "user_names"))) {
            User u = data.userByName(n);
            if (u == null) return fail("There is no user named " + n + ".");
            cv.participants.add(u.id);
        }
        String title = a.text(1, "subject");
        String body = a.text(2, "text_body");
        if (cv.participants.size() < 2 || body == null || body.trim().isEmpty()) return fail("A recipient and a message are needed.");
        cv.id = data.newId();
        cv.title = title == null ? "" : title;
        addConvMessage(cv, body, c).attachments.addAll(attachmentIds(a.get(3, "attachment_id_array")));
        data.conversations.put(cv.id, cv);
        Map<String, Object> m = ok();
        m.put("conv_id", cv.id);
        return m;
    }

    private Object replyConversation(String id, String body, Object attachments, Ctx c) {
        if (c.me == null) return needLogin();
        Conversation cv = data.conversations.get(id);
        if (cv == null || !cv.participants.contains(c.me.id)) return fail("The conversation does not exist.");
        if (body == null || body.trim().isEmpty()) return fail("The message may not be empty.");
        ConvMessage cm = addConvMessage(cv, body, c);
        cm.attachments.addAll(attachmentIds(attachments));
        Map<String, Object> m = ok();
        m.put("msg_id", cm.id);
        m.put("msg_content", b(cm.content));
        m.put("post_time", new Date(cm.time * 1000L));
        m.put("timestamp", String.valueOf(cm.time));
        return m;
    }

    private Object quoteConversation(String convId, String msgId, Ctx c) {
        if (c.me == null) return needLogin();
        Conversation cv = data.conversations.get(convId);
        if (cv == null || !cv.participants.contains(c.me.id)) return fail("The conversation does not exist.");
        for (ConvMessage cm : cv.messages) {
            if (cm.id.equals(msgId)) {
                Map<String, Object> m = ok();
                m.put("text_body", b("[quote=" + name(cm.authorId) + "]" + cm.content + "[/quote]\n"));
                return m;
            }
        }
        return fail("The message does not exist.");
    }

    private Object invite(Object names, String convId, Ctx c) {
        if (c.me == null) return needLogin();
        Conversation cv = data.conversations.get(convId);
        if (cv == null || !cv.participants.contains(c.me.id)) return fail("The conversation does not exist.");
        for (String n : attachmentIdsRaw(names)) {
            User u = data.userByName(n);
            if (u == null) return fail("There is no user named " + n + ".");
            cv.participants.add(u.id);
            cv.unreadFor.add(u.id);
        }
        return ok();
    }

    private Object deleteConversation(String id, Ctx c) {
        if (c.me == null) return needLogin();
        Conversation cv = data.conversations.get(id);
        if (cv == null || !cv.participants.remove(c.me.id)) return fail("The conversation does not exist.");
        if (cv.participants.isEmpty()) data.conversations.remove(id);
        return ok();
    }

    private Object markConversationUnread(String id, Ctx c) {
        if (c.me == null) return needLogin();
        Conversation cv = data.conversations.get(id);
        if (cv == null || !cv.participants.contains(c.me.id)) return fail("The conversation does not exist.");
        cv.unreadFor.add(c.me.id);
        return ok();
    }

    // ---------------------------------------------------------------- members

    private Object memberList(int pageNo, int per, String mode, Ctx c) {
        List<User> l = new ArrayList<>();
        for (User u : data.users.values()) if (u.approved) l.add(u);
        if ("recent".equals(mode)) Collections.sort(l, (x, y) -> Long.compare(y.regTime, x.regTime));
        else if ("online".equals(mode)) l.removeIf(u -> !u.online);
        if (per <= 0) per = 20;
        int start = (Math.max(1, pageNo) - 1) * per;
        Map<String, Object> m = ok();
        m.put("member_count", l.size());
        List<Object> list = new ArrayList<>();
        for (User u : page(l, start, start + per - 1)) {
            Map<String, Object> um = userMap(u);
            if (c.mod()) um.put("email", b(u.email));
            list.add(um);
        }
        m.put("list", list);
        return m;
    }

    private Object onlineUsers(Ctx c) {
        List<Object> list = new ArrayList<>();
        for (User u : data.users.values()) if (u.online) list.add(userMap(u));
        Map<String, Object> m = ok();
        m.put("member_count", list.size());
        // Guests are not tracked in this stub, so the guest count is always 0.
        m.put("guest_count", 0);
        m.put("list", list);
        return m;
    }

    private Object userInfo(String name, String id, Ctx c) {
        User u = findUser(name, id);
        if (u == null && (name == null || name.isEmpty()) && (id == null || id.isEmpty())) u = c.me;
        if (u == null) return fail("There is no such user.");
        Map<String, Object> m = ok();
        m.putAll(userMap(u));
        m.put("post_count", postCount(u.id));
        m.put("reg_time", new Date(u.regTime * 1000L));
        m.put("timestamp_reg", String.valueOf(u.regTime));
        // accept_pm is always true and can_mark_spam always false here, whatever the user's
        // settings.
        m.put("accept_pm", true);
        m.put("can_ban", c.mod() && !u.moderator);
        m.put("is_ban", u.banned);
        m.put("is_approved", u.approved);
        m.put("can_mark_spam", false);
        List<Object> fields = new ArrayList<>();
        Map<String, Object> sig = new LinkedHashMap<>();
        sig.put("name", b("Signature"));
        sig.put("value", b(u.signature));
        fields.add(sig);
        m.put("custom_fields_list", fields);
        return m;
    }

    private Object userTopics(String name, String id, Ctx c) {
        User u = findUser(name, id);
        if (u == null) return fail("There is no such user.");
        List<Object> l = new ArrayList<>();
        List<Topic> ts = new ArrayList<>();
        for (Topic t : data.topics.values()) if (t.authorId().equals(u.id) && canSee(t, c)) ts.add(t);
        sortByLastPost(ts);
        for (Topic t : ts) l.add(topicMap(t, c));
        return l;
    }

    private Object userPosts(String name, String id, Ctx c) {
        User u = findUser(name, id);
        if (u == null) return fail("There is no such user.");
        List<Post> ps = searchPosts("", c, null, u.id);
        List<Object> l = new ArrayList<>();
        for (Post p : ps) {
            Topic t = data.topics.get(p.topicId);
            Map<String, Object> pm = postMap(p, t, c);
            pm.put("topic_title", b(t.title));
            l.add(pm);
        }
        return l;
    }

    private Object removeAvatar(Ctx c) {
        if (c.me == null) return needLogin();
        c.me.avatar = "";
        return ok();
    }

    private Object urlById(String type, String id) {
        String base = ForumData.str(data.forumInfo.get("url"));
        String path;
        if ("post".equals(type) || "2".equals(type)) path = "/showthread.php?p=" + id;
        else if ("forum".equals(type) || "3".equals(type)) path = "/forumdisplay.php?f=" + id;
        else path = "/showthread.php?t=" + id;
        Map<String, Object> m = ok();
        m.put("url", base + path);
        return m;
    }

    private Object idByUrl(String url) {
        Map<String, Object> m = ok();
        if (url == null) return fail("No url given.");
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[?&]([tpf])=(\\d+)").matcher(url);
        if (!mt.find()) return fail("The url does not point into this forum.");
        String kind = mt.group(1);
        String id = mt.group(2);
        if ("t".equals(kind)) {
            Topic t = data.topics.get(id);
            if (t == null) return fail("No such topic.");
            m.put("topic_id", id);
            m.put("forum_id", t.forumId);
        } else if ("p".equals(kind)) {
            Post p = data.posts.get(id);
            if (p == null) return fail("No such post.");
            m.put("post_id", id);
            m.put("topic_id", p.topicId);
            m.put("forum_id", data.topics.get(p.topicId).forumId);
        } else {
            m.put("forum_id", id);
        }
        return m;
    }

    // ---------------------------------------------------------------- moderation

    private Object modTopic(String topicId, String action, int mode, String arg, Ctx c) {
        if (c.me == null) return needLogin();
        Topic t = data.topics.get(topicId);
        if (t == null) return fail("The topic does not exist.");
        if (!c.mod() && !("rename".equals(action) && t.authorId().equals(c.me.id))) return noPermission();
        switch (action) {
            case "stick": t.sticky = mode == 1; break;
            case "close": t.closed = mode == 2; break;
            case "delete":
                if (mode == 2) {
                    data.topics.remove(t.id);
                    for (Post p : t.posts) data.posts.remove(p.id);
                } else {
                    t.deleted = true;
                }
                break;
            case "undelete": t.deleted = false; break;
            case "approve": t.approved = mode == 1; break;
            case "move":
                if (!data.boards.containsKey(arg)) return fail("No such forum.");
                t.forumId = arg;
                break;
            case "rename":
                if (arg == null || arg.trim().isEmpty()) return fail("The title may not be empty.");
                t.title = arg.trim();
                break;
            default: return fail("Unknown action.");
        }
        Map<String, Object> m = ok();
        m.put("is_login_mod", true);
        return m;
    }

    /** A rename keeps the prefix the app sends with the title ("" for none; left as it was when not sent). */
    private Object renameTopic(String topicId, String title, String prefix, Ctx c) {
        Object m = modTopic(topicId, "rename", 0, title, c);
        if (prefix != null && Boolean.TRUE.equals(((Map<?, ?>) m).get("result"))) data.topics.get(topicId).prefix = prefix;
        return m;
    }

    private Object modPost(String postId, String action, int mode, String arg, Ctx c) {
        if (c.me == null) return needLogin();
        if (!c.mod()) return noPermission();
        Post p = data.posts.get(postId);
        if (p == null) return fail("The post does not exist.");
        Topic of = data.topics.get(p.topicId);
        switch (action) {
            case "delete":
                if (of != null && of.posts.get(0) == p) return fail("This is the first post: delete the topic instead.");
                if (mode == 2) {
                    of.posts.remove(p);
                    data.posts.remove(p.id);
                } else {
                    p.deleted = true;
                }
                break;
            case "undelete": p.deleted = false; break;
            case "approve": p.approved = mode == 1; break;
            case "move": {
                Topic to = data.topics.get(arg);
                if (to == null) return fail("The target topic does not exist.");
                Topic from = data.topics.get(p.topicId);
                if (from.posts.size() == 1) return fail("The first post of a topic can not be moved.");
                from.posts.remove(p);
                p.topicId = to.id;
                to.posts.add(p);
                Collections.sort(to.posts, (x, y) -> Long.compare(x.time, y.time));
                break;
            }
            default: return fail("Unknown action.");
        }
        Map<String, Object> m = ok();
        m.put("is_login_mod", true);
        return m;
    }

    /** m_merge_topic: the posts of topic a go into topic b, and a is gone. */
    private Object mergeTopic(String fromId, String toId, Ctx c) {
        if (c.me == null) return needLogin();
        if (!c.mod()) return noPermission();
        Topic from = data.topics.get(fromId);
        Topic to = data.topics.get(toId);
        if (from == null || to == null) return fail("The topic does not exist.");
        if (from == to) return fail("A topic can not be merged into itself.");
        for (Post p : from.posts) {
            p.topicId = to.id;
            to.posts.add(p);
        }
        Collections.sort(to.posts, (x, y) -> Long.compare(x.time, y.time));
        data.topics.remove(from.id);
        Map<String, Object> m = ok();
        m.put("is_login_mod", true);
        return m;
    }

    /** m_merge_post: the listed posts' text is added to the target post, and they are gone. */
    private Object mergePosts(String ids, String targetId, Ctx c) {
        if (c.me == null) return needLogin();
        if (!c.mod()) return noPermission();
        Post target = data.posts.get(targetId);
        if (target == null || ids == null) return fail("The post does not exist.");
        StringBuilder text = new StringBuilder(target.content);
        for (String id : ids.split(",")) {
            Post p = data.posts.get(id.trim());
            if (p == null || p == target) continue;
            text.append("\n\n").append(p.content);
            Topic t = data.topics.get(p.topicId);
            if (t != null) t.posts.remove(p);
            data.posts.remove(p.id);
        }
        target.content = text.toString();
        Map<String, Object> m = ok();
        m.put("is_login_mod", true);
        return m;
    }

    private Object banUser(String name, boolean ban, Ctx c) {
        if (c.me == null) return needLogin();
        if (!c.mod()) return noPermission();
        User u = data.userByName(name);
        if (u == null) return fail("There is no such user.");
        if (u.moderator) return fail("Moderators can not be banned.");
        u.banned = ban;
        if (ban) sessions.values().removeIf(id -> id.equals(u.id));
        return ok();
    }

    private Object unbanUser(String id, Ctx c) {
        if (c.me == null) return needLogin();
        if (!c.mod()) return noPermission();
        User u = data.users.get(id);
        if (u == null) u = data.userByName(id);
        if (u == null) return fail("There is no such user.");
        u.banned = false;
        return ok();
    }

    private Object approveUser(String id, int mode, Ctx c) {
        if (c.me == null) return needLogin();
        if (!c.mod()) return noPermission();
        User u = data.users.get(id);
        if (u == null) return fail("There is no such user.");
        if (mode == 1) {
            u.approved = true;
            if ("inactive".equals(u.userType)) u.userType = "normal";
        } else {
            data.users.remove(u.id);
        }
        return ok();
    }

    private Object inactiveUsers(Ctx c) {
        if (c.me == null) return needLogin();
        if (!c.mod()) return noPermission();
        List<Object> list = new ArrayList<>();
        for (User u : data.users.values()) {
            if (!u.approved) {
                Map<String, Object> um = userMap(u);
                um.put("email", b(u.email));
                list.add(um);
            }
        }
        Map<String, Object> m = ok();
        m.put("member_count", list.size());
        m.put("list", list);
        return m;
    }

    private Object reportedPosts(Ctx c) {
        if (c.me == null) return needLogin();
        if (!c.mod()) return noPermission();
        List<Post> l = new ArrayList<>();
        for (Report r : data.reports) {
            Post p = data.posts.get(r.targetId);
            if ("post".equals(r.kind) && p != null && !l.contains(p)) l.add(p);
        }
        return postList(l, 0, 49, c);
    }

    // ---------------------------------------------------------------- uploads

    /** upload_attach / upload_avatar: a multipart form already split into fields and one file. */
    public synchronized Map<String, Object> upload(String method, Map<String, String> fields, String fileName, String contentType,
                                                   byte[] file, String session) {
        User me = session == null ? null : data.users.get(sessions.get(session));
        if (me == null) return needLogin();
        if (file == null || file.length == 0) return fail("No file was uploaded.");
        // One fixed 2 MB cap covers every upload, avatar or attachment, rather than any size limit
        // the forum sets.
        if (file.length > 2 * 1024 * 1024) return fail("The file is larger than 2 MB.");
        Attachment at = new Attachment();
        at.id = data.newId();
        at.name = fileName == null ? "upload" : fileName;
        at.contentType = contentType == null ? "application/octet-stream" : contentType;
        at.ownerId = me.id;
        at.data = file;
        data.attachments.put(at.id, at);
        Map<String, Object> m = ok();
        if ("upload_avatar".equals(method)) {
            me.avatar = "http://" + data.forumHost() + "/attachment/" + at.id;
            return m;
        }
        m.put("attachment_id", at.id);
        String group = fields.get("group_id");
        m.put("group_id", group == null || group.isEmpty() ? at.id : group);
        m.put("filesize", file.length);
        return m;
    }

    /** remove_attachment: the owner (or a moderator) drops an upload and every post lets go of it. */
    private Object removeAttachment(String id, Ctx c) {
        if (c.me == null) return needLogin();
        Attachment at = data.attachments.get(id);
        if (at == null) return fail("The attachment does not exist.");
        if (!c.me.id.equals(at.ownerId) && !c.mod()) return noPermission();
        data.attachments.remove(id);
        for (Post p : data.posts.values()) p.attachments.remove(id);
        return ok();
    }

    public synchronized Attachment attachment(String id) {
        return data.attachments.get(id);
    }

    /** Whether the session belongs to a signed-in user. */
    public synchronized boolean isLoggedIn(String session) {
        return session != null && sessions.containsKey(session);
    }
}
