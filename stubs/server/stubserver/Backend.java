package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.ForumData.AppAccount;
import stubserver.ForumData.Board;
import stubserver.ForumData.Post;
import stubserver.ForumData.Topic;

/**
 * Stand-in for the app's own backend (the JSON API behind the *.example hosts: accounts, forum
 * directory, feed, notifications, follows, groups, VIP, Kin and logging). Answers have the shape
 * the app's ApiResponse reads: {"status", "code", "description", "data"}. Accounts sign in with
 * their password and get a token that later calls send as au_id + token. The licence endpoint
 * (api/forum/byo/info) always answers "not purchased"; VIP purchase validation answers unpaid.
 */
public final class Backend {

    private final ForumData data;
    /** Groups created through ttg/forum/create: name -> forum map. */
    private final Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
    /** Notifications per account: au_id -> list of notification maps. */
    private final Map<Long, List<Map<String, Object>>> notifications = new LinkedHashMap<>();
    /** Push tokens, award and tip records, and log lines the app sent. */
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    private final List<Map<String, Object>> awards = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    private final Map<String, String> dynamicTokens = new LinkedHashMap<>();
    private long nextAuId = 91000;

    public Backend(ForumData data) {
        this.data = data;
        for (AppAccount a : data.accounts.values()) {
            a.token = ForumData.md5("token|" + a.auId + "|" + a.password);
            a.forumOrder.add(forumId());
            seedNotifications(a);
        }
    }

    private long forumId() {
        return ForumData.num(data.forumInfo.get("id"));
    }

    private void seedNotifications(AppAccount a) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Topic t : data.topics.values()) {
            for (Post p : t.posts) {
                if (p.authorId.equals(a.forumUserId)) continue;
                boolean ownTopic = t.authorId().equals(a.forumUserId);
                if (!ownTopic) continue;
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("id", t.id);
                n.put("feed_id", "n" + p.id);
                n.put("feed_type", "sub");
                n.put("type", "sub");
                n.put("fid", forumId());
                n.put("forum_name", data.forumInfo.get("name"));
                n.put("tid", t.id);
                n.put("pid", p.id);
                n.put("title", t.title);
                n.put("topic_title", t.title);
                n.put("author_name", data.users.get(p.authorId).username);
                n.put("author_uid", p.authorId);
                n.put("author_avatar", data.users.get(p.authorId).avatar);
                n.put("short_content", p.content);
                n.put("timestamp", p.time);
                n.put("unread", true);
                l.add(n);
            }
        }
        notifications.put(a.auId, l);
    }

    /** The answer to one request: HTTP status and JSON text. */
    public static final class Answer {
        public int status = 200;
        public String body;
        public String contentType = "application/json; charset=utf-8";
    }

    /** A host that answers 503 as if down (mirror failover); null unless a test's own call sets it. */
    public volatile String downHost;

    public synchronized Answer handle(String host, String path, Map<String, Object> p) {
        Answer ans = new Answer();
        if (host.equals(downHost)) {
            ans.status = 503;
            ans.body = Json.write(err(503, "Host down: " + host));
            return ans;
        }
        Object r;
        try {
            r = route(host, path, p);
        } catch (RuntimeException e) {
            r = err(400, "Bad request: " + e);
        }
        if (r == null) {
            ans.status = 404;
            r = err(404, "No such endpoint: " + path);
        }
        ans.body = r instanceof String ? (String) r : Json.write(r);
        return ans;
    }

    static Map<String, Object> ok(Object d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", true);
        m.put("code", 200);
        m.put("description", "");
        m.put("data", d == null ? new LinkedHashMap<>() : d);
        return m;
    }

    static Map<String, Object> err(int code, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", false);
        m.put("code", code);
        m.put("description", text);
        m.put("data", new LinkedHashMap<>());
        return m;
    }

    /** The username check answers its text in "detail", the field UsernameChecker reads. */
    static Map<String, Object> detail(Map<String, Object> m) {
        m.put("detail", m.get("description"));
        return m;
    }

    /**
     * The Giphy API (v1/gifs/search and v1/gifs/trending): the seeded GIFs whose titles hold every word
     * of q (all of them for trending), a page of limit from offset, with pagination and meta.
     */
    private Object giphy(String path, Map<String, Object> p) {
        if (!path.equals("/v1/gifs/search") && !path.equals("/v1/gifs/trending")) return null;
        String q = path.endsWith("/search") ? String.valueOf(p.getOrDefault("q", "")).toLowerCase() : "";
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> g : data.gifs) {
            String title = String.valueOf(g.get("title")).toLowerCase();
            boolean all = true;
            // A GIF matches only when its lower-cased title holds every word of q, and trending
            // keeps the seeded order. Giphy searches and ranks its whole library instead of
            // filtering titles.
            for (String w : q.split("\\s+")) all &= title.contains(w);
            // Both renditions here point at the one seeded image with its seeded size, while Giphy
            // serves fixed_width as a separate rendition scaled to 200 pixels wide.
            Map<String, Object> image = map("url", g.get("url"), "width", g.get("width"), "height", g.get("height"));
            if (all) found.add(map("type", "gif", "id", g.get("id"), "title", g.get("title"),
                    "images", map("original", image, "fixed_width", image)));
        }
        int offset = Math.min(p.get("offset") == null ? 0 : Integer.parseInt(String.valueOf(p.get("offset"))), found.size());
        int limit = p.get("limit") == null ? 25 : Integer.parseInt(String.valueOf(p.get("limit")));
        List<Object> page = found.subList(offset, Math.min(found.size(), offset + limit));
        return map("data", page, "pagination", map("total_count", found.size(), "count", page.size(), "offset", offset),
                "meta", map("status", 200, "msg", "OK", "response_id", ""));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    private static String s(Map<String, Object> p, String... keys) {
        for (String k : keys) {
            Object v = p.get(k);
            if (v != null && !v.toString().isEmpty()) return v.toString();
        }
        return null;
    }

    /** The signed-in account of a request (au_id and token), or null. */
    private AppAccount auth(Map<String, Object> p) {
        String au = s(p, "au_id", "auid");
        String token = s(p, "token");
        if (au == null || token == null) return null;
        AppAccount a = data.accounts.get(ForumData.num(au));
        if (a == null || a.deleted || !token.equals(a.token)) return null;
        return a;
    }

    /** The account named by au_id alone, for the calls the app sends without the token. */
    private AppAccount byAuId(Map<String, Object> p) {
        String au = s(p, "au_id", "auid");
        AppAccount a = au == null ? null : data.accounts.get(ForumData.num(au));
        return a == null || a.deleted ? null : a;
    }

    private static Map<String, Object> notSignedIn() {
        return err(401, "Please sign in again.");
    }

    private Object route(String host, String path, Map<String, Object> p) {
        // Consent manager (TCF v2): configuration, global vendor list, its translations, geolocation, vendor disclosures
        if (path.endsWith("/gdpr-mobile-selmemex.json")) return data.cmp.get("configuration");
        if (path.endsWith("/vendor-list.json") || path.endsWith("/purposes-en.json")) return data.cmp.get("vendor_list");
        if (path.matches(".*/purposes-[a-z]{2}\\.json")) {
            Object t = data.cmp.get("purposes");
            return t instanceof Map ? ((Map<?, ?>) t).get(path.substring(path.length() - 7, path.length() - 5)) : null;
        }
        if (host.startsWith("geo.") && (path.isEmpty() || path.equals("/"))) return data.cmp.get("geolocation");
        if (host.startsWith("disclosures.")) {
            Object t = data.cmp.get("disclosures");
            return t instanceof Map && path.endsWith(".json") ? ((Map<?, ?>) t).get(path.substring(1, path.length() - 5)) : null;
        }
        // Its audit and DAU logs go to Kinesis streams, which answer PutRecord with the record's place.
        if (path.contains("/kinesis/")) {
            // Only the path and parameter names are kept, not the record data that Kinesis would
            // store. The sequence number is just the count of logged lines, so it starts again
            // from 1 in each new Backend.
            log(path, p);
            return map("SequenceNumber", String.valueOf(logs.size()), "ShardId", "shardId-000000000000");
        }
        if (host.equals("api.giphy.com")) return giphy(path, p);
        if (path.endsWith("/api/forum/byo/info")) return byoInfo();
        if (host.startsWith("jwt.") && path.endsWith("/token")) return kinJwt(path, s(p, "user_id"));
        if (path.endsWith("/v2/signin")) return signIn(p);
        if (path.endsWith("/v2/signup") || path.endsWith("/api/user/signup") || path.endsWith("/api/user/register")) return signUp(p);
        if (path.endsWith("/api/user/check_email_exist")) return checkEmail(s(p, "email"));
        if (path.endsWith("/api/user/check_username_exist")) return checkUsername(s(p, "username"));
        if (path.endsWith("/api/user/password/reset")) return passwordReset(s(p, "email", "username"));
        if (path.endsWith("/api/sso/dynamic_token/create")) return dynamicToken(p);
        if (path.endsWith("/api/vip/purchase/validate/google")) return vipValidate(p);
        if (path.contains("/api/user/info/")) return userInfo(path.substring(path.indexOf("/api/user/info/") + 15), p);
        if (path.endsWith("/api/onboarding/forumsByCategory") && s(p, "cid") != null) return forumsByCategory(s(p, "cid"));
        if (path.endsWith("/search_forum_v2") || path.endsWith("/api/onboarding/forumsByCategory")) return searchForums(s(p, "keyword", "keywords", "q", "query", "key"));
        if (path.endsWith("/search_trending_v2") || path.endsWith("/api/getTrending")) return trending();
        if (path.endsWith("/api/onboarding/categories")) return ok(map("categories", data.categories, "list", data.categories));
        if (path.endsWith("/api/feed/list") || path.endsWith("/api/home_feed") || path.endsWith("/api/forum_feed")) return feed(p);
        if (path.endsWith("/config/app_config.json")) return new LinkedHashMap<>(data.appConfig);
        if (path.endsWith("/api/topic_info")) return topicInfo(s(p, "tid", "topic_id"));
        if (path.endsWith("/api/analyse_url")) return analyseUrl(s(p, "urls"));
        if (path.endsWith("/api/ttg/forum/verify_name")) return verifyGroupName(s(p, "handle", "name", "forum_name"));
        if (path.endsWith("/api/forum/list") && s(p, "fids") != null && auth(p) == null) return forumsById(s(p, "fids"));
        if (path.endsWith("/api/user/account/delete") && s(p, "fid") != null) {
            // Removing one forum from the account: the app sends au_id without the token (ForumUtils.buildUrl).
            AppAccount a = byAuId(p);
            return a == null ? notSignedIn() : accountDelete(a, p);
        }
        // The card menu's ignore and remove-from-feed calls carry au_id without the token (ForumUtils.buildUrl).
        if (path.endsWith("/api/ignore_user") || path.endsWith("/api/feed/deleteByTopic") || path.endsWith("/api/feed/ignore_list")) {
            AppAccount a = byAuId(p);
            if (a == null) return notSignedIn();
            if (path.endsWith("/api/feed/ignore_list")) return ignoredTopics(a, p);
            return path.endsWith("/api/ignore_user") ? listEdit(a.ignoredUsers, s(p, "ignore_uid", "uid", "target_uid"), true)
                    : listEdit(a.tags, "topic:" + s(p, "tid", "topic_id"), true);
        }
        // The profile's follow check carries au_id without the token (FollowUserEmitter, ForumUtils.buildUrl).
        if (path.endsWith("/api/user/follow/check")) {
            AppAccount a = byAuId(p);
            return a == null ? notSignedIn() : followCheck(a, p);
        }
        if (path.endsWith("/delete_from_cloud.php")) {
            AppAccount a = byAuId(p);
            if (a == null) return notSignedIn();
            a.forumOrder.remove(Long.valueOf(ForumData.num(s(p, "fid"))));
            return ok(map("fid", ForumData.num(s(p, "fid"))));
        }
        if (path.endsWith(".php") || path.endsWith("/srv") || path.contains("/kinesis/") || path.endsWith("/api/app/initiate")
                || path.contains("/api/ads/log_")) {
            return log(path, p);
        }
        // Everything below needs a signed-in account.
        AppAccount a = auth(p);
        if (a == null) {
            return path.contains("/api/") || path.contains("/v2/") ? notSignedIn() : null;
        }
        if (path.endsWith("/api/user/profile/update")) return profileUpdate(a, p);
        if (path.endsWith("/api/user/password/update")) return passwordUpdate(a, p);
        if (path.endsWith("/api/user/email/update")) return emailUpdate(a, p);
        if (path.endsWith("/api/user/avatar/upload")) return avatarUpload(a, p);
        if (path.endsWith("/api/user/account/delete")) return accountDelete(a, p);
        if (path.endsWith("/api/forum/list")) return forumList(a);
        if (path.endsWith("/api/user/account/add")) return accountAdd(a, p);
        if (path.endsWith("/api/user/account/update_order")) return updateOrder(a, p);
        if (path.endsWith("/api/user/account/switches")) return switches(a, p);
        if (path.endsWith("/api/user/sub_forum/add")) return subForum(a, p, true);
        if (path.endsWith("/api/user/sub_forum/delete")) return subForum(a, p, false);
        if (path.endsWith("/api/onboarding/subscribe")) return onboardingSubscribe(a, p);
        if (path.endsWith("/api/user/follow/multi_check")) return followMultiCheck(a, s(p, "au_ids", "target_au_ids", "ids"));
        if (path.endsWith("/api/user/follower/list")) return followers(a, p);
        if (path.endsWith("/api/user/following/list")) return following(a, p);
        if (path.endsWith("/api/user/follow") || path.endsWith("/api/user/follow/add")) return follow(a, p, true);
        if (path.endsWith("/api/user/unfollow") || path.endsWith("/api/user/follow/delete")) return follow(a, p, false);
        if (path.contains("/api/notification/")) return notification(a, path.substring(path.indexOf("/api/notification/") + 18), p);
        if (path.endsWith("/api/user/push_settings/update") || path.endsWith("/api/user/byo_push_settings/update")
                || path.endsWith("/api/user/settings/add")) {
            return settings(a, p, true);
        }
        if (path.endsWith("/api/forum/get_settings")) return groupSettings(a, p) != null ? groupSettings(a, p) : err(404, "No such group.");
        if (path.endsWith("/api/user/byo_push_settings/get")) return settings(a, p, false);
        if (path.endsWith("/api/user/tags/update")) return listEdit(a.tags, s(p, "tag", "tags", "tag_id"), true);
        if (path.endsWith("/api/user/tags/unsubscribe")) return listEdit(a.tags, s(p, "tag", "tags", "tag_id"), false);
        if (path.endsWith("/api/ttg/forum/create") || path.endsWith("/api/v2/proboards/forum/create")) return createGroup(a, p);
        if (path.endsWith("/api/forum/update")) return updateGroup(a, p);
        if (path.endsWith("/api/vip/vip_award") || path.endsWith("/api/kin/tip")) return award(a, path, p);
        if (path.endsWith("/api/user/account/list_post_vip_award") || path.endsWith("/api/kin/post_tip_history")) return awardList(p);
        if (path.endsWith("/api/user/get_user_wallet")) return userWallet(p);
        if (path.endsWith("/api/kin/create_wallet")) return err(403, "Kin wallets are not available.");
        if (path.endsWith("/api/kin/get_user_tasks")) return userTasks(a);
        if (path.endsWith("/api/kin/finish_task")) return err(404, "No such task.");
        if (path.endsWith("/api/emails/search")) return emailSearch(a, s(p, "emails", "email"));
        if (path.endsWith("/api/email/invite")) return log(path, p);
        if (path.endsWith("/api/firebase/list_blog_liker")) return ok(map("list", new ArrayList<>()));
        if (path.endsWith("/upload") || path.endsWith("/api/file/upload")) return fileUpload(a, p);
        return null;
    }

    // ---------------------------------------------------------------- licence and VIP

    private Object byoInfo() {
        Map<String, Object> f = data.forumInfo;
        Map<String, Object> d = forumJson();
        d.put("forum_id", f.get("id"));
        d.put("forum_name", f.get("name"));
        d.put("forum_description", f.get("description"));
        d.put("forum_logo", f.get("logo"));
        d.put("purchase", false);
        d.put("is_purchase", false);
        d.put("expired", true);
        return ok(d);
    }

    private Object vipValidate(Map<String, Object> p) {
        Map<String, Object> m = err(402, "The purchase could not be validated: no payment was received.");
        m.put("data", map("validate_success", false, "vip_status", 0, "vip_plus", false, "vip_lh", false));
        return m;
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> accountJson(AppAccount a, boolean withToken) {
        Map<String, Object> m = map("au_id", a.auId, "username", a.username, "email", a.email, "avatar", a.avatar,
                "birthday", a.birthday, "gender", a.gender, "personalized_ads", a.personalisedAds, "vip", 0,
                "vip_status", 0, "vip_plus", false, "vip_lh", false, "is_activated", true,
                "following_count", a.following.size(), "follower_count", followerIds(a).size());
        if (withToken) m.put("token", a.token);
        m.put("ttid_info", map("au_id", a.auId, "username", a.username, "avatar", a.avatar, "vip", 0, "vip_status", 0));
        return m;
    }

    private AppAccount byLogin(String nameOrEmail) {
        if (nameOrEmail == null) return null;
        for (AppAccount a : data.accounts.values()) {
            if (!a.deleted && (a.username.equalsIgnoreCase(nameOrEmail.trim()) || a.email.equalsIgnoreCase(nameOrEmail.trim()))) return a;
        }
        return null;
    }

    private Object signIn(Map<String, Object> p) {
        AppAccount a = byLogin(s(p, "email", "username"));
        if (a == null || !ForumData.passwordMatches(a.password, s(p, "password"))) {
            return err(403, "The username, email or password is not correct.");
        }
        return ok(accountJson(a, true));
    }

    private Object signUp(Map<String, Object> p) {
        String email = s(p, "email");
        String username = s(p, "username");
        String password = s(p, "password");
        if (email == null || !email.contains("@") || password == null) return err(400, "An email and a password are needed.");
        if (byLogin(email) != null) return err(409, "That email is already registered.");
        if (username != null && byLogin(username) != null) return err(409, "That username is taken.");
        AppAccount a = new AppAccount();
        a.auId = ++nextAuId;
        a.email = email.trim();
        a.username = username == null ? email.substring(0, email.indexOf('@')) : username.trim();
        a.password = password;
        a.token = ForumData.md5("token|" + a.auId + "|" + UUID.randomUUID());
        data.accounts.put(a.auId, a);
        notifications.put(a.auId, new ArrayList<>());
        return ok(accountJson(a, true));
    }

    private Object checkEmail(String email) {
        if (email == null || !email.contains("@")) return err(400, "That is not an email address.");
        AppAccount a = byLogin(email);
        if (a == null) return ok(map("username_exists", false, "available_username", ""));
        Map<String, Object> m = err(409, "That email is already registered.");
        m.put("data", map("username_exists", true, "available_username", a.username + "_" + (a.auId % 1000)));
        return m;
    }

    private Object checkUsername(String name) {
        if (name == null || name.trim().length() < 3) return detail(err(400, "A username needs at least 3 characters."));
        if (byLogin(name) != null) {
            Map<String, Object> m = detail(err(409, "That username is taken."));
            m.put("data", map("exist", true, "available_username", name.trim() + "1"));
            return m;
        }
        return ok(map("exist", false));
    }

    private Object passwordReset(String email) {
        AppAccount a = byLogin(email);
        if (a == null) return err(404, "There is no account with that email.");
        return ok(map("email", a.email));
    }

    private Object dynamicToken(Map<String, Object> p) {
        AppAccount a = auth(p);
        // TokenFetcher sends the account's au_id only (ForumUtils.buildUrl), no token.
        if (a == null) a = byAuId(p);
        if (a == null) return notSignedIn();
        String t = UUID.randomUUID().toString();
        dynamicTokens.put(t, String.valueOf(a.auId));
        return ok(map("dynamic_token", t, "token", t));
    }

    private Object userInfo(String id, Map<String, Object> p) {
        String clean = id.replaceAll("[^0-9]", "");
        AppAccount a = clean.isEmpty() ? auth(p) : data.accounts.get(ForumData.num(clean));
        if (a == null || a.deleted) return err(404, "No such user.");
        AppAccount me = auth(p);
        Map<String, Object> d = accountJson(a, false);
        d.put("is_following", me != null && me.following.contains(a.auId));
        return ok(d);
    }

    private Object profileUpdate(AppAccount a, Map<String, Object> p) {
        String name = s(p, "username");
        if (name != null) {
            AppAccount other = byLogin(name);
            if (other != null && other != a) return err(409, "That username is taken.");
            a.username = name.trim();
        }
        if (s(p, "birthday") != null) a.birthday = s(p, "birthday");
        if (s(p, "gender") != null) a.gender = s(p, "gender");
        String ads = s(p, "personalized_ads", "personalised_ads", "ads");
        if (ads != null) a.personalisedAds = "1".equals(ads) || "true".equalsIgnoreCase(ads);
        return ok(accountJson(a, false));
    }

    private Object passwordUpdate(AppAccount a, Map<String, Object> p) {
        if (!ForumData.passwordMatches(a.password, s(p, "old_password", "password_old", "old"))) {
            return err(403, "The current password is not correct.");
        }
        String neu = s(p, "new_password", "password_new", "password");
        if (neu == null || neu.length() < 4) return err(400, "The new password is too short.");
        a.password = neu;
        a.token = ForumData.md5("token|" + a.auId + "|" + UUID.randomUUID());
        return ok(map("token", a.token));
    }

    private Object emailUpdate(AppAccount a, Map<String, Object> p) {
        String email = s(p, "email", "new_email");
        // The token authorises the change; a password, when sent, must be right.
        if (s(p, "password") != null && !ForumData.passwordMatches(a.password, s(p, "password"))) {
            return err(403, "The password is not correct.");
        }
        if (email == null || !email.contains("@")) return err(400, "That is not an email address.");
        AppAccount other = byLogin(email);
        if (other != null && other != a) return err(409, "That email is already registered.");
        a.email = email.trim();
        return ok(map("email", a.email));
    }

    private Object avatarUpload(AppAccount a, Map<String, Object> p) {
        if (!(p.get("__file") instanceof byte[])) return err(400, "No image was uploaded.");
        a.avatar = "https://cloud.forumapp.example/avatar/" + a.auId + "-" + ((byte[]) p.get("__file")).length + ".png";
        return ok(map("avatar", a.avatar, "url", a.avatar));
    }

    private Object accountDelete(AppAccount a, Map<String, Object> p) {
        String fid = s(p, "fid");
        if (fid != null) {
            a.forumOrder.remove(Long.valueOf(ForumData.num(fid)));
            return ok(null);
        }
        if (!ForumData.passwordMatches(a.password, s(p, "password"))) return err(403, "The password is not correct.");
        a.deleted = true;
        return ok(null);
    }

    // ---------------------------------------------------------------- forums, feed

    private Map<String, Object> forumJson() {
        Map<String, Object> f = data.forumInfo;
        return map("id", f.get("id"), "fid", f.get("id"), "name", f.get("name"), "description", f.get("description"),
                "url", f.get("url"), "mobiquo_dir", f.get("mobiquo_dir"), "ext", f.get("ext"), "logo", f.get("logo"),
                "type", f.get("type"), "version", f.get("version"), "total_threads", data.topics.size(),
                "melvodex_user_count", data.accounts.size(), "site_type", 1, "feed", true, "cms_url", "http://" + data.forumHost() + "/cms",
                "ignore_path", "", "color", "#2E7D32");
    }

    private List<Object> matchingForums(String keyword) {
        List<Object> l = new ArrayList<>();
        Map<String, Object> f = data.forumInfo;
        String k = keyword == null ? "" : keyword.toLowerCase();
        if ((String.valueOf(f.get("name")) + " " + f.get("description")).toLowerCase().contains(k)) l.add(forumJson());
        for (Map<String, Object> g : groups.values()) {
            if (String.valueOf(g.get("name")).toLowerCase().contains(k)) l.add(g);
        }
        return l;
    }

    private Object searchForums(String keyword) {
        List<Object> l = matchingForums(keyword);
        return ok(map("total", l.size(), "forums", l, "list", l, "melvodex_forums", l));
    }

    /** One {"<cid>": [forums]} entry per asked category id (comma separated) that has forums. */
    private Object forumsByCategory(String cids) {
        List<Object> l = new ArrayList<>();
        for (String cid : cids.split(",")) {
            for (Object o : data.categories) {
                Map<?, ?> c = (Map<?, ?>) o;
                if (cid.trim().equals(String.valueOf(ForumData.num(c.get("id"))))) {
                    l.add(map(cid.trim(), java.util.Collections.singletonList(forumJson())));
                }
            }
        }
        return ok(map("forums", l));
    }

    private Object trending() {
        List<Object> l = new ArrayList<>();
        List<Topic> ts = new ArrayList<>(data.topics.values());
        ts.sort((x, y) -> Integer.compare(y.views, x.views));
        for (Topic t : ts) {
            Board b = data.boards.get(t.forumId);
            if (b != null && b.password == null && !t.deleted) {
                // Trending lists mark their topics as trending cards.
                Map<String, Object> j = topicJson(t);
                j.put("feed_type", "trending");
                l.add(j);
            }
        }
        return ok(map("forums", matchingForums(""), "topics", l, "list", l));
    }

    private Map<String, Object> topicJson(Topic t) {
        Post last = t.last();
        return map("fid", data.forumInfo.get("id"), "forum_name", data.forumInfo.get("name"), "tid", t.id,
                "topic_id", t.id, "title", t.title, "topic_title", t.title, "sfid", t.forumId,
                "author_uid", t.authorId(), "author_name", data.users.get(t.authorId()).username,
                "author_avatar", data.users.get(t.authorId()).avatar, "short_content", t.posts.get(0).content,
                "reply_count", t.posts.size() - 1, "view_count", t.views, "timestamp", last.time, "feed_score", last.time,
                "feed_type", "topic", "author_id", t.authorId(), "author", data.users.get(t.authorId()).username,
                "icon_url", data.users.get(t.authorId()).avatar, "reply_number", t.posts.size() - 1, "view_number", t.views);
    }

    /** The discussions the account took off its feed (feed/deleteByTopic), all on page 1. */
    private Object ignoredTopics(AppAccount a, Map<String, Object> p) {
        List<Object> l = new ArrayList<>();
        for (String tag : ForumData.num(s(p, "page")) > 1 ? new ArrayList<String>() : a.tags) {
            Topic t = tag.startsWith("topic:") ? data.topics.get(tag.substring(6)) : null;
            if (t != null) l.add(map("fid", data.forumInfo.get("id"), "tid", t.id, "pid", t.posts.get(0).id, "topic_title", t.title));
        }
        return ok(map("list", l));
    }

    private Object feed(Map<String, Object> p) {
        List<Topic> ts = new ArrayList<>(data.topics.values());
        ts.sort((x, y) -> Long.compare(y.last().time, x.last().time));
        int page = (int) Math.max(1, ForumData.num(s(p, "page")));
        int per = (int) (ForumData.num(s(p, "perpage", "per_page")) > 0 ? ForumData.num(s(p, "perpage", "per_page")) : 20);
        List<Object> l = new ArrayList<>();
        AppAccount a = auth(p);
        for (Topic t : ts) {
            Board b = data.boards.get(t.forumId);
            if (b == null || b.password != null || t.deleted || !t.approved) continue;
            if (a != null && a.tags.contains("topic:" + t.id)) continue;
            if (a != null && a.ignoredUsers.contains(t.authorId())) continue;
            l.add(topicJson(t));
        }
        // Later pages either send feed_score (the score of the last item seen) or a page number.
        long below = ForumData.num(s(p, "feed_score"));
        if (below > 0) {
            List<Object> older = new ArrayList<>();
            for (Object o : l) if (ForumData.num(((Map<?, ?>) o).get("feed_score")) < below) older.add(o);
            l = older;
            page = 1;
        }
        int from = Math.min(l.size(), (page - 1) * per);
        List<Object> pg = l.subList(from, Math.min(l.size(), from + per));
        Map<String, Object> d = map("total", l.size(), "page", page, "unread_count", 0, "last_page", from + per >= l.size(),
                "feed", pg, "list", pg, "topics", pg);
        // The home feed (FeedParseCallback) reads the page at the top level, the forum feed under data.
        Map<String, Object> r = ok(d);
        r.putAll(d);
        return r;
    }

    private Object topicInfo(String tid) {
        Topic t = data.topics.get(tid);
        if (t == null) return err(404, "No such topic.");
        return ok(topicJson(t));
    }

    /** analyse_url: each link of the "urls" JSON array (LinkPreviewLoader) with its kind, domain and title (the host; no page is fetched). */
    private Object analyseUrl(String urls) {
        if (urls == null) return err(400, "No url given.");
        List<Object> l = new ArrayList<>();
        for (Object u : (List<?>) Json.parse(urls)) {
            String url = String.valueOf(u);
            String host = url.replaceFirst("^[a-z]+://", "").replaceFirst("/.*$", "");
            String type = host.contains("youtu") ? "youtube" : host.contains("vimeo") ? "vimeo" : "link";
            l.add(map("type", type, "origin_url", url, "target_url", url, "domain", host, "title", host, "content", ""));
        }
        return ok(l);
    }

    private Object forumList(AppAccount a) {
        List<Object> l = new ArrayList<>();
        for (Long fid : a.forumOrder) {
            if (fid == forumId()) {
                Map<String, Object> f = forumJson();
                f.put("user_id", a.forumUserId);
                f.put("username", a.forumUserId.isEmpty() ? "" : data.users.get(a.forumUserId).username);
                l.add(f);
            } else {
                for (Map<String, Object> g : groups.values()) if (ForumData.num(g.get("id")) == fid) l.add(g);
            }
        }
        return ok(map("forums", l, "melvodex_forums", l));
    }

    /** The forums named by id (fids=1,2), as ForumFetcher looks a forum up. */
    private Object forumsById(String fids) {
        List<Object> l = new ArrayList<>();
        for (String x : fids.split(",")) {
            long fid = ForumData.num(x.trim());
            if (fid == forumId()) l.add(forumJson());
            for (Map<String, Object> g : groups.values()) if (ForumData.num(g.get("id")) == fid) l.add(g);
        }
        return ok(map("forums", l, "melvodex_forums", l));
    }

    private Object accountAdd(AppAccount a, Map<String, Object> p) {
        long fid = ForumData.num(s(p, "fid", "forum_id"));
        if (fid != forumId() && !groupIds().contains(fid)) return err(404, "No such forum.");
        if (!a.forumOrder.contains(fid)) a.forumOrder.add(fid);
        String uid = s(p, "uid", "user_id");
        if (uid != null && fid == forumId() && data.users.containsKey(uid)) a.forumUserId = uid;
        String t = UUID.randomUUID().toString();
        dynamicTokens.put(t, String.valueOf(a.auId));
        return ok(map("fid", fid, "dynamic_token", t));
    }

    static final String GROUP_HOST = "groups.forumapp.example";

    /** "/<handle>" when the path lies under a created group's address, else null. */
    public String groupPrefix(String path) {
        int end = path.indexOf('/', 1);
        String handle = end < 0 ? "" : path.substring(1, end).toLowerCase();
        return groups.containsKey(handle) ? path.substring(0, end) : null;
    }

    private Set<Long> groupIds() {
        Set<Long> s = new LinkedHashSet<>();
        for (Map<String, Object> g : groups.values()) s.add(ForumData.num(g.get("id")));
        return s;
    }

    private Object updateOrder(AppAccount a, Map<String, Object> p) {
        String order = s(p, "order", "fids", "forum_ids");
        if (order == null) return err(400, "No order given.");
        List<Long> neu = new ArrayList<>();
        for (String x : order.split("[,|]")) {
            long id = ForumData.num(x.split(":")[0].trim()); // "fid:position"
            if (a.forumOrder.contains(id) && !neu.contains(id)) neu.add(id);
        }
        for (Long id : a.forumOrder) if (!neu.contains(id)) neu.add(id);
        a.forumOrder.clear();
        a.forumOrder.addAll(neu);
        return ok(map("order", neu));
    }

    private Object switches(AppAccount a, Map<String, Object> p) {
        for (Map.Entry<String, Object> e : p.entrySet()) {
            if (!e.getKey().startsWith("__") && !"au_id".equals(e.getKey()) && !"token".equals(e.getKey())) a.settings.put(e.getKey(), e.getValue());
        }
        return ok(new LinkedHashMap<>(a.settings));
    }

    private Object subForum(AppAccount a, Map<String, Object> p, boolean add) {
        String sub = s(p, "sfid", "sub_forum_id", "subforum_id");
        if (sub == null || !data.boards.containsKey(sub)) return err(404, "No such subforum.");
        if (add) a.subForums.add(sub);
        else a.subForums.remove(sub);
        return ok(map("sub_forums", new ArrayList<>(a.subForums)));
    }

    private Object onboardingSubscribe(AppAccount a, Map<String, Object> p) {
        String fids = s(p, "fids", "fid", "forum_ids", "data");
        if (fids == null) return err(400, "No forums given.");
        for (String x : fids.split(",")) {
            long id = ForumData.num(x.trim());
            if ((id == forumId() || groupIds().contains(id)) && !a.forumOrder.contains(id)) a.forumOrder.add(id);
        }
        return ok(map("fids", a.forumOrder));
    }

    // ---------------------------------------------------------------- follows

    private List<Long> followerIds(AppAccount a) {
        List<Long> l = new ArrayList<>();
        for (AppAccount o : data.accounts.values()) if (!o.deleted && o.following.contains(a.auId)) l.add(o.auId);
        return l;
    }

    /** The account a follow call is about: target_au_id, or the forum user uid or follower_uid (with fid), else the caller. */
    private AppAccount target(AppAccount a, Map<String, Object> p) {
        String t = s(p, "target_au_id", "follow_au_id");
        if (t != null) {
            AppAccount o = data.accounts.get(ForumData.num(t));
            return o == null || o.deleted ? null : o;
        }
        String uid = s(p, "uid", "follower_uid");
        if (uid == null) return a;
        for (AppAccount o : data.accounts.values()) if (!o.deleted && uid.equals(o.forumUserId)) return o;
        return null;
    }

    /** A forum user (uid) that exists but has no app account has no follows at all. */
    private boolean forumUserWithoutAccount(Map<String, Object> p) {
        String uid = s(p, "uid", "follower_uid");
        return uid != null && data.users.containsKey(uid);
    }

    private Object followCheck(AppAccount a, Map<String, Object> p) {
        AppAccount o = target(a, p);
        if (o == null && !forumUserWithoutAccount(p)) return err(404, "No such user.");
        boolean on = o != null && a.following.contains(o.auId);
        return ok(map("is_following", on, "follow", on, "follower_count", o == null ? 0 : followerIds(o).size(),
                "following_count", o == null ? 0 : o.following.size()));
    }

    private Object followMultiCheck(AppAccount a, String ids) {
        List<Object> l = new ArrayList<>();
        if (ids != null) {
            for (String x : ids.split(",")) {
                long id = ForumData.num(x.trim());
                if (data.accounts.containsKey(id)) l.add(map("au_id", id, "is_following", a.following.contains(id)));
            }
        }
        return ok(map("list", l));
    }

    private Map<String, Object> person(AppAccount o, AppAccount viewer) {
        ForumData.User u = data.users.get(o.forumUserId);
        return map("au_id", o.auId, "username", o.username, "display_name", o.username, "avatar", u == null ? "" : u.avatar, "tt_avatar", o.avatar,
                "is_following", viewer.following.contains(o.auId), "fid", forumId(), "uid", o.forumUserId);
    }

    private Object people(List<Long> ids, AppAccount viewer, Map<String, Object> p) {
        int page = (int) Math.max(1, ForumData.num(s(p, "page")));
        int per = (int) (ForumData.num(s(p, "per_page")) > 0 ? ForumData.num(s(p, "per_page")) : 20);
        List<Object> l = new ArrayList<>();
        for (int i = (page - 1) * per; i < ids.size() && l.size() < per; i++) {
            AppAccount f = data.accounts.get(ids.get(i));
            if (f != null && !f.deleted) l.add(person(f, viewer));
        }
        return ok(map("total", ids.size(), "count", ids.size(), "list", l));
    }

    private Object followers(AppAccount a, Map<String, Object> p) {
        AppAccount o = target(a, p);
        if (o == null) return forumUserWithoutAccount(p) ? people(new ArrayList<>(), a, p) : err(404, "No such user.");
        return people(followerIds(o), a, p);
    }

    private Object following(AppAccount a, Map<String, Object> p) {
        AppAccount o = target(a, p);
        if (o == null) return forumUserWithoutAccount(p) ? people(new ArrayList<>(), a, p) : err(404, "No such user.");
        return people(new ArrayList<>(o.following), a, p);
    }

    private Object follow(AppAccount a, Map<String, Object> p, boolean on) {
        AppAccount o = target(a, p);
        if (o == null || o == a) return err(400, "You can not follow that user.");
        if (on) a.following.add(o.auId);
        else a.following.remove(o.auId);
        return ok(map("is_following", on));
    }

    // ---------------------------------------------------------------- notifications and settings

    private Object notification(AppAccount a, String action, Map<String, Object> p) {
        List<Map<String, Object>> l = notifications.get(a.auId);
        if (l == null) notifications.put(a.auId, l = new ArrayList<>());
        String fid = s(p, "fid");
        switch (action) {
            case "me/list":
            case "sub/list":
            case "search": {
                List<Object> out = new ArrayList<>();
                int unread = 0;
                // Paged by cursor: feed_id names the last item of the page before.
                String after = s(p, "feed_id");
                boolean open = after == null;
                int per = (int) (ForumData.num(s(p, "per_page")) > 0 ? ForumData.num(s(p, "per_page")) : 20);
                boolean more = false;
                for (Map<String, Object> n : l) {
                    if (fid != null && !fid.equals(String.valueOf(n.get("fid")))) continue;
                    if ("me/list".equals(action) && "sub".equals(n.get("type"))) continue;
                    if ("sub/list".equals(action) && !"sub".equals(n.get("type"))) continue;
                    if (Boolean.TRUE.equals(n.get("unread"))) unread++;
                    if (!open) {
                        open = String.valueOf(n.get("feed_id")).equals(after);
                        continue;
                    }
                    if (out.size() < per) out.add(n);
                    else more = true;
                }
                return ok(map("total", out.size(), "unread_count", unread, "last_page", !more, "list", out,
                        "notification_data", out));
            }
            case "all/read":
            case "tabs/read":
            case "forums/read":
                // tabs/read marks the one notification named by feed_id (the row opened)
                String one = "tabs/read".equals(action) ? s(p, "feed_id") : null;
                for (Map<String, Object> n : l) {
                    if ((fid == null || fid.equals(String.valueOf(n.get("fid"))))
                            && (one == null || one.equals(String.valueOf(n.get("feed_id"))))) n.put("unread", false);
                }
                return ok(null);
            case "tabs/delete": {
                String id = s(p, "id", "ids", "feed_id");
                int before = l.size();
                if (id != null) for (String x : id.split(",")) l.removeIf(n -> x.trim().equals(String.valueOf(n.get("feed_id"))));
                return ok(map("deleted", before - l.size()));
            }
            default:
                return null;
        }
    }

    private Object settings(AppAccount a, Map<String, Object> p, boolean write) {
        String prefix = s(p, "fid") == null ? "" : s(p, "fid") + ".";
        if (write) {
            for (Map.Entry<String, Object> e : p.entrySet()) {
                String k = e.getKey();
                if (k.startsWith("__") || "au_id".equals(k) || "token".equals(k) || "fid".equals(k)) continue;
                a.settings.put(prefix + k, e.getValue());
            }
            // user/settings/add names one setting: setting_name=NAME&value=V.
            if (s(p, "setting_name") != null) a.settings.put(prefix + s(p, "setting_name"), s(p, "value"));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : a.settings.entrySet()) {
            if (e.getKey().startsWith(prefix)) out.put(e.getKey().substring(prefix.length()), e.getValue());
        }
        return ok(out);
    }

    private Object listEdit(Set<String> set, String value, boolean add) {
        if (value == null || value.endsWith("null")) return err(400, "Nothing given.");
        if (add) set.add(value);
        else set.remove(value);
        return ok(map("list", new ArrayList<>(set)));
    }

    // ---------------------------------------------------------------- groups, awards, misc

    private Object verifyGroupName(String name) {
        // The app reads data.result, and data.error when refused.
        if (name == null || !name.matches("[A-Za-z0-9_-]{3,30}")) return refused(400, "Use 3 to 30 letters, digits, - or _.");
        if (groups.containsKey(name.toLowerCase()) || String.valueOf(data.forumInfo.get("name")).equalsIgnoreCase(name)) {
            return refused(409, "That name is taken.");
        }
        return ok(map("name", name, "available", true, "result", true));
    }

    private static Map<String, Object> refused(int code, String text) {
        Map<String, Object> m = err(code, text);
        m.put("data", map("result", false, "error", text));
        return m;
    }

    private Object createGroup(AppAccount a, Map<String, Object> p) {
        String name = s(p, "name", "forum_name");
        // The group id (handle) is the checked address; the display name is free text.
        String handle = s(p, "handle");
        Object check = verifyGroupName(handle != null ? handle : name);
        if (!Boolean.TRUE.equals(((Map<?, ?>) check).get("status"))) return check;
        long id = 200000 + groups.size() + 1;
        Map<String, Object> g = map("id", id, "fid", id, "name", name, "description", s(p, "description") == null ? "" : s(p, "description"),
                "url", "https://" + GROUP_HOST + "/" + (handle != null ? handle : name).toLowerCase(), "mobiquo_dir", "mobiquo", "ext", "php",
                "owner_au_id", a.auId, "is_owner", true, "logo", "", "color", s(p, "color") == null ? "" : s(p, "color"));
        groups.put((handle != null ? handle : name).toLowerCase(), g);
        a.forumOrder.add(id);
        // The app reads the new group from data.forum.
        Map<String, Object> out = new LinkedHashMap<>(g);
        out.put("forum", g);
        return ok(out);
    }

    /** A group's editable settings, or null when fid names no group. */
    private Object groupSettings(AppAccount a, Map<String, Object> p) {
        long fid = ForumData.num(s(p, "fid", "forum_id"));
        for (Map<String, Object> g : groups.values()) {
            if (ForumData.num(g.get("id")) != fid) continue;
            Object welcome = g.get("welcome_message");
            return ok(map("name", g.get("name"), "description", g.get("description"), "logo", g.get("logo"),
                    "header_img", g.get("header_img") == null ? "" : g.get("header_img"), "color", g.get("color"),
                    "welcome_message", welcome == null ? "" : welcome, "welcome_message_enable", true,
                    "can_delete", ForumData.num(g.get("owner_au_id")) == a.auId));
        }
        return null;
    }

    private Object updateGroup(AppAccount a, Map<String, Object> p) {
        long fid = ForumData.num(s(p, "fid", "forum_id"));
        for (Map<String, Object> g : groups.values()) {
            if (ForumData.num(g.get("id")) != fid) continue;
            if (ForumData.num(g.get("owner_au_id")) != a.auId) return err(403, "Only the owner may change this group.");
            // Each changed field is answered as data.<field> = {result: true}, as the app reads it.
            Map<String, Object> out = new LinkedHashMap<>(g);
            for (String k : new String[]{"name", "description", "welcome_message", "color", "logo", "header_img"}) {
                if (s(p, k) != null) {
                    g.put(k, s(p, k));
                    out.put(k, map("result", true));
                }
            }
            // An uploaded logo (forum_logo) or cover (header_photo) is answered with its stored address.
            if (p.get("__file") instanceof byte[]) {
                boolean cover = "header_photo".equals(p.get("__field"));
                String url = "https://cloud.forumapp.example/group/" + fid + (cover ? "-cover-" : "-logo-") + ((byte[]) p.get("__file")).length + ".png";
                g.put(cover ? "header_img" : "logo", url);
                out.put(cover ? "forum_cover_s3_result" : "forum_logo_s3_result", map(cover ? "s3_src_cover" : "s3_src_90", url));
            }
            if (s(p, "remove") != null) {
                groups.values().remove(g);
                a.forumOrder.remove(Long.valueOf(fid));
                out.put("remove", map("result", true, "status", "done"));
            }
            return ok(out);
        }
        return err(404, "No such group.");
    }

    private Object award(AppAccount a, String path, Map<String, Object> p) {
        String pid = s(p, "pid", "post_id");
        if (pid == null || !data.posts.containsKey(pid)) return err(404, "No such post.");
        if (path.endsWith("/api/kin/tip")) return err(402, "Your Kin wallet has no balance.");
        // A VIP award needs VIP status, which no account here has (purchases are never paid).
        return err(402, "Only VIP members can give awards.");
    }

    /** Gold-point wallet: no account here has earned points, so the balance is 0 and the history empty. */
    private Object userWallet(Map<String, Object> p) {
        Map<String, Object> info = map("gp_balance", "0", "gp_to_usd", "0", "payment_method", "", "payment_detail", "");
        return ok(map("wallet", "", "balance", 0, "has_wallet", false, "walletInfo", info, "gp_history", new ArrayList<>()));
    }

    /** The Kin JWT service: a token for a known account id ({"jwt"}), else {"error"}. */
    private Object kinJwt(String path, String userId) {
        AppAccount a = userId == null ? null : data.accounts.get(ForumData.num(userId));
        if (a == null || a.deleted) return map("error", "Unknown user.");
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString("{\"alg\":\"none\"}".getBytes()) + "."
                + b64.encodeToString(("{\"sub\":\"" + a.auId + "\",\"typ\":\"" + path.substring(1, path.lastIndexOf('/')) + "\"}").getBytes());
        return map("jwt", body + "." + ForumData.md5(body));
    }

    /** The account's earning tasks as the data array the app reads; progress from the account's state. */
    private Object userTasks(AppAccount a) {
        List<Object> l = new ArrayList<>();
        // upload_avatar has two steps: the app account (the ID) and its avatar.
        int[] done = {1, a.avatar == null || a.avatar.isEmpty() ? 1 : 2, a.forumOrder.isEmpty() ? 0 : 1};
        int[] target = {1, 2, 1};
        String[] action = {"register", "upload_avatar", "follow_forum"};
        String[] title = {"Create your account", "Upload an avatar", "Follow a forum"};
        for (int i = 0; i < action.length; i++) {
            l.add(map("task_id", "t" + (i + 1), "title", title[i], "description", title[i] + " to earn Kin.",
                    "short_description", title[i], "reward_count", 50, "reward_type", "kin", "target_number", target[i],
                    "current_number", done[i], "action", action[i], "reward_description", "50 Kin"));
        }
        return ok(l);
    }

    /** A post's awards as the data array the app reads: a VIP award row names its giver in giver_details
     *  with its created time, a tip row is the tipper. None is ever recorded: no account here is VIP or has Kin. */
    private Object awardList(Map<String, Object> p) {
        String pid = s(p, "pid", "post_id");
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> aw : awards) if (pid == null || pid.equals(aw.get("pid"))) l.add(aw);
        return ok(l);
    }

    private Object emailSearch(AppAccount viewer, String emails) {
        List<Object> l = new ArrayList<>();
        if (emails != null) {
            for (String e : emails.split(",")) {
                AppAccount a = byLogin(e.trim());
                if (a != null) l.add(map("email", a.email, "au_id", a.auId, "username", a.username, "avatar", a.avatar,
                        "is_following", viewer.following.contains(a.auId)));
            }
        }
        return ok(map("users", l));
    }

    private Object fileUpload(AppAccount a, Map<String, Object> p) {
        if (!(p.get("__file") instanceof byte[])) return err(400, "No file was uploaded.");
        byte[] f = (byte[]) p.get("__file");
        String url = "https://cloud.forumapp.example/file/" + a.auId + "/" + UUID.randomUUID() + "-" + f.length;
        return ok(map("url", url, "share_url", url, "size", f.length));
    }

    private Object log(String path, Map<String, Object> p) {
        logs.add(path + " " + p.keySet());
        if (path.endsWith("register_token.php") || path.endsWith("register_token_rb.php")) {
            String au = s(p, "au_id");
            String token = s(p, "token", "device_token", "push_token");
            if (au != null && token != null) pushTokens.put(au, token);
        }
        if (path.endsWith("/api/email/invite")) return ok(map("sent", s(p, "emails", "email") != null));
        return ok(map("logged", logs.size()));
    }

    /** Lines the app logged (ads, sessions, push tokens), for tests. */
    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }
}
