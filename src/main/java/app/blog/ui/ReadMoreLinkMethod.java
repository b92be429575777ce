/*
 * Handles taps on the read-more link of the blog row. It works out the blog's own URL and compares
 * it with the blog's source tag. On a match the tag is opened directly. Otherwise a cancelable
 * loading dialog is shown while CmsService resolves a redirect off the main thread, and
 * ForumProgressSubscriber opens the result.
 */
package app.blog.ui;

import android.app.ProgressDialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.boiseriders.R;

import app.feed.view.recycler.TextLinkBase;
import app.core.ColorUtils;
import app.core.ProgressDialogHelper;
import app.core.StringUtils;
import app.forum.data.BlogBean;
import app.forum.flow.CmsService;
import app.forum.flow.LinkHandler;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReadMoreLinkMethod extends TextLinkBase {

    public final BlogDetailAdapter adapter;
    public final BlogBean blog;

    public ReadMoreLinkMethod(BlogDetailAdapter blogDetailAdapter, BlogBean blog) {
        super();
        this.adapter = blogDetailAdapter;
        this.blog = blog;
    }

    @Override
    public void onLinkClick(TextView widget, String url) {
        String sourceTag = blog.sourceTag;
        String topicUrl = null;
        if (adapter.topic != null) {
            // forumName is used as the topic URL when set; otherwise the URL is built from the CMS
            // base and the thread id.
            topicUrl = adapter.topic.forumName;
            if (StringUtils.isEmpty(topicUrl)) {
                String castUrl;
                castUrl = adapter.forumStatus.getCmsUrl(adapter.context);
                String str = "";
                str = str + castUrl;
                // A slash is added only when missing, so bases "site" and "site/" both give
                // "site/?p=42" for thread 42.
                if (!castUrl.endsWith("/")) {
                    str += "/";
                }
                str += "?p=";
                str += adapter.topic.threadId;
                topicUrl = str;
            }
        }
        // The comparison ignores case; a null topic leaves topicUrl null, which always takes the
        // redirect path.
        if (!StringUtils.isEmpty(topicUrl) && topicUrl.equalsIgnoreCase(sourceTag)) {
            LinkHandler.openUrl(adapter.context, sourceTag);
        } else {
            AppCompatActivity activity = adapter.context;
            ProgressDialog progressDialog = ProgressDialogHelper.createProgressDialog(
                    activity, activity.getResources().getString(R.string.loading), 0);
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            // The lookup runs on the io scheduler and its results come back on the main thread.
            // The chain is unsubscribed with the activity's lifecycle, and the forum id is
            // converted by ColorUtils.parseForumId.
            CmsService.fetchRedirect(adapter.context, sourceTag, ColorUtils.parseForumId(adapter.forumStatus.getForumId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(adapter.context.bindToLifecycle())
                    .subscribe(new ForumProgressSubscriber(adapter, progressDialog));

        }
    }
}
