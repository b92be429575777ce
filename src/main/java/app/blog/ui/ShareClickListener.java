/*
 * Handles the more button on a blog card. It shows a dialog titled with the blog title, with rows
 * built by an ActivityTrackerTask action list. Choosing any row shares the blog with the forum id
 * and CMS URL; which row was picked is not checked.
 */
package app.blog.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.analytics.MelvodexTracker;

import app.feed.helper.FeedHelper;
import app.feed.menu.ActivityTrackerTask;

public class ShareClickListener implements View.OnClickListener {

    public final BlogListAdapter adapter;
    public final BlogListItem item;

    public ShareClickListener(BlogListAdapter adapter, BlogListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ActivityTrackerTask actionAdapter = new ActivityTrackerTask(adapter.hostActivity, 5, null, ActivityTrackerTask.blogListFragment);
        // The action list is built before the task is handed to the dialog as its row adapter.
        actionAdapter.buildActionList();
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.hostActivity);
        builder.setAdapter(actionAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The analytics event is sent first and only for site type 3; the share itself
                // runs for every site type.
                if (adapter.blogForumStatus.melvodexForum.getSiteType() == 3)
                    MelvodexTracker.getInstance().trackEventField("Blog Home : Action", "ActionType", "share");
                FeedHelper.shareBlog(adapter.hostActivity, item, adapter.blogForumStatus.getForumId(), adapter.blogForumStatus.melvodexForum.getCms_url(), true);
            }
        });
        builder.setTitle(item.getBlogTitle());
        builder.create().show();
    }
}
