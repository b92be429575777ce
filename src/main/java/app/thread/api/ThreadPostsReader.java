/*
 * Fills an existing Topic from a thread answer map. read sets the topic's counts, permissions and
 * state flags, then builds a PostData for each post map through post and a Poll through poll.
 * ForumMapParser supplies each field with a default when it is missing. list turns array or list
 * values into something a loop can walk, and entries that are not maps are skipped.
 */
package app.thread.api;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.BBcodeUtil;
import com.melvodex.postlib.model.Poll;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.VoteOption;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.BaseApplication;
import app.core.ForumMapParser;

/**
 * Reads the thread part of a get_thread / get_thread_by_unread / get_thread_by_post /
 * get_announcement answer into the Topic that ColorUtils.parseTopic made from its header: the
 * thread's post count, flags and jump position, its posts and its poll.
 */
public class ThreadPostsReader {

    public static void read(Topic topic, HashMap map, ForumStatus forumStatus) {
        ForumMapParser p = new ForumMapParser(map);
        // In a thread the page count rests on the number of posts.
        if (p.has("total_post_num")) topic.setReplyCount(p.getInt("total_post_num", 0));
        topic.setJumpToposition(p.getInt("position", 0));
        // The topic's current forum name is the default, so it stays when the answer has none.
        topic.setForumName(p.getString("forum_name", topic.getForumName()));
        topic.setViewCount(p.getInt("view_number", 0));
        // the topic's first post time: a poll's length runs from it
        topic.setCreateTimestamp(Long.parseLong(p.getString("create_timestamp", "0")));
        topic.setCanReply(p.getBoolean("can_reply", false));
        topic.setCanUpload(p.getBoolean("can_upload", false));
        topic.setCanSubscribe(p.getBoolean("can_subscribe", false));
        topic.setSubscribe(p.getBoolean("is_subscribed", false));
        topic.setClosed(p.getBoolean("is_closed", false));
        topic.setSticked(p.getBoolean("is_sticky", false));
        // A missing is_approved counts as approved, unlike the other flags, which default to
        // false.
        topic.setApproved(p.getBoolean("is_approved", true));
        topic.setDeleted(p.getBoolean("is_deleted", false));
        topic.setCanDelete(p.getBoolean("can_delete", false));
        topic.setCanClose(p.getBoolean("can_close", false));
        topic.setCanStick(p.getBoolean("can_stick", false));
        topic.setCanMove(p.getBoolean("can_move", false));
        topic.setCanApprove(p.getBoolean("can_approve", false));
        topic.setCanRename(p.getBoolean("can_rename", false));
        topic.setCanMerge(p.getBoolean("can_merge", false));
        topic.setCanBan(p.getBoolean("can_ban", false));
        topic.setBan(p.getBoolean("is_ban", false));
        ArrayList<PostData> posts = new ArrayList<>();
        // Entries that are not maps are skipped, so the list can be shorter than the answer's
        // posts array; it replaces any posts the topic held.
        for (Object o : list(p.getObject("posts"))) {
            if (o instanceof Map) posts.add(post(new ForumMapParser(o), forumStatus));
        }
        topic.setPostDatas(posts);
        // A poll is set only when the answer holds one as a map; otherwise the topic's poll is
        // left as it was.
        if (p.getObject("poll") instanceof Map) topic.setPoll(poll(new ForumMapParser(p.getObject("poll"))));
    }

    static Poll poll(ForumMapParser p) {
        Poll poll = new Poll();
        poll.setTitle(p.getString("title", ""));
        poll.setLength(p.getInt("length", 0));
        // With the keys missing, the defaults give a single-choice poll whose results can be
        // viewed before voting.
        poll.setMaxOptions(p.getInt("max_options", 1));
        poll.setCanVoting(p.getBoolean("can_vote", false));
        poll.setCanRevoting(p.getBoolean("can_revote", false));
        poll.setCanPublic(p.getBoolean("is_public", false));
        poll.setCanViewBeforeVote(p.getBoolean("can_view_before_vote", true));
        List<VoteOption> options = new ArrayList<>();
        for (Object o : list(p.getObject("options"))) {
            if (!(o instanceof Map)) continue;
            ForumMapParser op = new ForumMapParser(o);
            VoteOption option = new VoteOption();
            option.text = op.getString("text", "");
            option.setVoteCount(op.getInt("vote_count", 0));
            options.add(option);
        }
        poll.setOptionList(options);
        List<String> myVotes = new ArrayList<>();
        // Each vote is stored as a string whatever type the answer uses, e.g. the number 2 becomes
        // "2".
        for (Object o : list(p.getObject("my_votes"))) myVotes.add(String.valueOf(o));
        poll.setMyVotesList(myVotes);
        return poll;
    }

    static PostData post(ForumMapParser p, ForumStatus forumStatus) {
        PostData post = new PostData();
        post.postId = p.getString("post_id", "");
        post.content = p.getString("post_content", "");
        UserBean author = new UserBean();
        author.fuid = p.getInt("post_author_id", 0);
        author.setForumUsername(p.getString("post_author_name", ""));
        // Without a display name, the plain author name is used.
        author.setForumUserDisplayName(p.getString("post_author_display_name", p.getString("post_author_name", "")));
        author.setForumAvatarUrl(p.getString("icon_url", ""));
        author.isOnline = p.getBoolean("is_online", false);
        post.author = author;
        // The online flag is kept on both the author and the post.
        post.isOnline = author.isOnline;
        post.timestamp = Long.parseLong(p.getString("timestamp", "0"));
        post.timeString = p.getString("post_time", "");
        post.canEdit = p.getBoolean("can_edit", false);
        post.canDelete = p.getBoolean("can_delete", false);
        post.canApprove = p.getBoolean("can_approve", false);
        post.canMove = p.getBoolean("can_move", false);
        post.canBan = p.getBoolean("can_ban", false);
        // Report permission comes from the forum status, not the post: only a logged-in user on a
        // forum configured for post reports gets it.
        post.canReport = forumStatus.isLogin() && forumStatus.getConfig().isReportPost();
        post.isApproved = p.getBoolean("is_approved", true);
        post.isDeleted = p.getBoolean("is_deleted", false);
        post.canLike = p.getBoolean("can_like", false);
        post.isLiked = p.getBoolean("is_liked", false);
        post.canThank = p.getBoolean("can_thank", false);
        post.isThanked = p.getBoolean("is_thanked", false);
        post.editReason = p.getString("edit_reason", "");
        for (Object o : list(p.getObject("emotions"))) {
            if (!(o instanceof Map)) continue;
            // The entry is copied into a new map before it is parsed.
            ForumMapParser e = new ForumMapParser(new HashMap<String, Object>((Map) o));
            PostData.EmotionData emotion = new PostData.EmotionData();
            emotion.setEmotionName(e.getString("emotion_type", ""));
            emotion.setCount(e.getInt("total", 0));
            emotion.setHighLight(e.getBoolean("highlight", false));
            post.emotions.add(emotion);
        }
        for (Object o : list(p.getObject("likes_info"))) {
            if (o instanceof Map) post.likeUsers.add(new HashMap((Map) o));
        }
        for (Object o : list(p.getObject("thanks_info"))) {
            if (!(o instanceof Map)) continue;
            // Each thanks entry is copied into thankList and, separately, into thanksUsers, so the
            // two lists never share map objects.
            post.thankList.add(new HashMap<String, Object>((Map) o));
            // the who-thanked list (PostReactListContainerActivity's thank tab) reads the same users
            post.thanksUsers.add(new HashMap((Map) o));
        }
        post.thankCount = post.thankList.size();
        // thanksCount is set only when there is at least one thank; with none it keeps PostData's
        // own value. For example, three thanks entries give thankCount 3 and thanksCount "3".
        if (post.thankCount > 0) post.thanksCount = String.valueOf(post.thankCount);
        for (Object o : list(p.getObject("attachments"))) {
            if (!(o instanceof Map)) continue;
            Attachment attachment = new Attachment(new HashMap((Map) o));
            post.attachments.add(attachment);
            // attachmentIds stays parallel to attachments, one id per attachment added.
            post.attachmentIds.add(attachment.getAttachmentId());
        }
        // parsed as it is read, so the thread asks for the previews of its bare links (LinkPreviewLoader)
        post.bbElements = new BBcodeUtil(BaseApplication.instance).process(post.content, forumStatus, false,
                forumStatus.isSupportBBCode(), false, 0, post);
        return post;
    }

    /**
     * An array becomes a fixed-size list view and a list is returned as it is. Anything else, null
     * included, becomes an empty list, so the caller's loop runs zero times.
     */
    static List<?> list(Object o) {
        if (o instanceof Object[]) return Arrays.asList((Object[]) o);
        if (o instanceof List) return (List<?>) o;
        return new ArrayList<>();
    }
}
