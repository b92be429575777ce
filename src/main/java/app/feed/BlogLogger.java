/*
 * Builds a topic-read log URL from a blog item and sends it as a GET through an HttpClient, with
 * this object as the response callback, whose success handler does nothing. The constructor keeps
 * the application context when one is available. After that, logTopicRead can be called any number
 * of times.
 */
package app.feed;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;

import app.util.ForumUtils;
import app.util2.AnalyticsHelper;
import app.core.StringUtils;
import account.request.HttpClient;

public class BlogLogger extends HttpClient.ResponseCallback {
    public Context appContext;
    public HttpClient requester;

    /**
     * The passed context is kept only when getApplicationContext returns null.
     */
    public BlogLogger(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        this.appContext = context;
        this.requester = new HttpClient(context);
    }

    public void logTopicRead(BlogListItem item, String saveId) {
        Context context = this.appContext;
        String id = item.getBlogId();
        String time = item.getTimeStamp();
        String url = "";

        // Without a context the request is still issued, but with an empty URL.
        if (context == null) {
            url = "";
        } else {
            String calledUrl = ForumUtils.buildUrl(context, "https://searchlog.forumhost.example/LogTopic.php");
            // fid and tid are added only when non-empty, so a blank saveId or blog id drops that
            // parameter from the URL.
            if (!StringUtils.isEmpty(saveId)) {
                calledUrl = AnalyticsHelper.concatStrStrStr(calledUrl, "&fid=", saveId);
            }
            if (!StringUtils.isEmpty(id)) {
                calledUrl = AnalyticsHelper.concatStrStrStr(calledUrl, "&tid=", id);
            }
            // last_read and total_post_num are always sent as 0; neither is read from the item.
            url = AnalyticsHelper.concatStrStrInt(AnalyticsHelper.concatStrStrInt(calledUrl, "&last_read=", 0), "&total_post_num=", 0);
            if (!StringUtils.isEmpty(time)) {
                url = AnalyticsHelper.concatStrStrStr(url, "&time_stamp=", time);
            }
            // type=2 is appended last and unconditionally, after the optional time_stamp.
            url = AnalyticsHelper.concatStrStr(url, "&type=2");
        }
        this.requester.ajaxAction.getObject(url, this);
    }

    @Override
    public void onSuccess(Object object) {
    }
}
