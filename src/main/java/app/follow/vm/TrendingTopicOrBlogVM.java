package app.follow.vm;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.postlib.model.Topic;

import app.core.StringUtils;
import app.feed.helper.FeedHelper;
import app.util.ForumUtils;

import org.json.JSONObject;

/**
 * Display data for a trending topic or blog row. fromJson builds only the topic form, picking an
 * image URL, title span and formatted time from the parsed Topic. The constructors leave every
 * field except topic and type for the caller.
 */
public class TrendingTopicOrBlogVM {

    public Topic topic;
    public BlogListItem blogItem;
    /**
     * fromJson always sets 2, while the constructors take it from the caller or leave it 0.
     */
    public int type;
    public String title;
    public String forumName;
    public String imageUrl;
    public Spanned titleSpan;
    public int timeStamp;
    public String time;

    public TrendingTopicOrBlogVM() {
    }

    public TrendingTopicOrBlogVM(Topic topic) {
        this.topic = topic;
    }

    public TrendingTopicOrBlogVM(Topic topic, int type) {
        this.topic = topic;
        this.type = type;
    }

    public static TrendingTopicOrBlogVM fromJson(Context context, boolean smartTime, JSONObject json) {
        Topic topic = FeedHelper.parseTopic(context, json);
        // JSON that FeedHelper cannot parse into a Topic gives null.
        if (topic == null) {
            return null;
        }
        TrendingTopicOrBlogVM vm = new TrendingTopicOrBlogVM();
        vm.topic = topic;
        vm.type = 2;
        vm.title = topic.getTitle();
        vm.forumName = vm.topic.getMelvodexForumName();
        // Image order: preview thumbnail, then preview original. When a preview exists with both
        // empty, the topic image is not tried and imageUrl stays null.
        if (vm.topic.getPreview() != null) {
            if (StringUtils.isNotEmpty(vm.topic.getPreview().getThumbUrl())) {
                vm.imageUrl = vm.topic.getPreview().getThumbUrl();
            } else if (StringUtils.isNotEmpty(vm.topic.getPreview().getOriginUrl())) {
                vm.imageUrl = vm.topic.getPreview().getOriginUrl();
            }
        } else if (StringUtils.isNotEmpty(vm.topic.getTopicImgUrl())) {
            vm.imageUrl = vm.topic.getTopicImgUrl();
        }
        // The timestamp is narrowed to int, and time stays null when the timestamp is 0.
        vm.timeStamp = (int) vm.topic.getTimeStamp();
        if (vm.topic.getTimeStamp() != 0) {
            if (smartTime) {
                vm.time = ForumUtils.formatRelativeTime(context, vm.timeStamp);
            } else {
                vm.time = ForumUtils.formatTime(context, vm.timeStamp);
            }
        }
        // The title is parsed as HTML, so markup and entities in it are rendered rather than shown
        // literally.
        vm.titleSpan = Html.fromHtml(vm.title);
        return vm;
    }

    @Override
    public String toString() {
        return "TrendingTopicOrBlogVM{" +
                "mType=" + type +
                ", title='" + title + '\'' +
                '}';
    }
}
