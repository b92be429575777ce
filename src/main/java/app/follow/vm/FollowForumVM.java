/*
 * Builds a feed view model for a user-follows-forum entry from one JSON object. The forum is
 * parsed from the whole object, and the user and feed fields are read with defaults. The display
 * name is a colored username joined to the "now following" text and parsed as HTML. The time is
 * formatted from feed_score, relative or absolute according to the smart-time setting.
 */
package app.follow.vm;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;

import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.JsonWrapper;
import app.util.ForumUtils;

import org.json.JSONObject;

public class FollowForumVM {

    /**
     * tapatalk用户id
     */
    public int auid;
    /**
     * tapatalk用户userName
     */
    public String username;
    /**
     * tapatalk用户头像
     */
    public String avatarUrl;
    /**
     * feed消息的id
     */
    public String feedId;
    /**
     * feed消息所对应的forum
     */
    public MelvodexForum melvodexForum;
    /**
     * feed消息的score，用于显示时间
     */
    public int feedScore;
    /**
     * feed消息的类型
     */
    public String feedType;
    /**
     * 显示名字的文本
     */
    public Spanned nameSpan;

    /**
     * Text derived from feedScore: relative when smart time is on, absolute otherwise.
     */
    public String time;

    public static FollowForumVM fromJson(Context context, JSONObject json) {
        // A null object gives null rather than an empty model.
        if (json == null) {
            return null;
        }
        FollowForumVM vm = new FollowForumVM();
        vm.melvodexForum = ForumUtils.parseForum(json);
        JsonWrapper wrapper = new JsonWrapper(json);
        // Missing numeric keys fall back to JsonWrapper.DEFAULT_INTEGER, and missing strings fall
        // back to "".
        vm.auid = wrapper.getInt("au_id", JsonWrapper.DEFAULT_INTEGER);
        vm.username = wrapper.getString("tt_username", "");
        vm.avatarUrl = wrapper.getString("tt_avatar", "");
        vm.feedType = wrapper.getString("feed_type", "");
        vm.feedId = wrapper.getString("feed_id", "");
        vm.feedScore = wrapper.getInt("feed_score", JsonWrapper.DEFAULT_INTEGER);

        // Both pieces stay HTML strings until Html.fromHtml parses their concatenation once into a
        // single Spanned.
        CharSequence name = ColorUtils.buildColoredHtml(context, vm.username, R.color.text_black_3b, R.color.text_white, true);
        // The string resource is formatted with an empty argument, so only its surrounding words
        // appear after the name.
        CharSequence followingText = ColorUtils.buildColoredHtml(context, context.getString(R.string.someone_is_now_following, ""), R.color.text_black_3b, R.color.text_white, false);
        vm.nameSpan = Html.fromHtml(name + "" + followingText);
        if (DateUtils.isSmartTimeEnabled(context)) {
            vm.time = ForumUtils.formatRelativeTime(context, vm.feedScore);
        } else {
            vm.time = ForumUtils.formatTime(context, vm.feedScore);
        }
        return vm;
    }

    @Override
    public String toString() {
        return "FollowForumVM{" +
                "ttAuid=" + auid +
                ", ttUserName='" + username + '\'' +
                ", ttAvatarUrl='" + avatarUrl + '\'' +
                ", feedId='" + feedId + '\'' +
                ", mMelvodexForum=" + melvodexForum +
                ", feedScore=" + feedScore +
                ", feedType='" + feedType + '\'' +
                ", nameSpan=" + nameSpan +
                ", time='" + time + '\'' +
                '}';
    }
}
