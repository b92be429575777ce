/*
 * Asks the user to confirm hiding the trending-blogs block. On yes it removes the row and redraws
 * the list. It then records the dismissal for shouldShowRelatedBlogs in two ways: the current time
 * under a per-forum preference key, and this blog's thread id in the dismissed list.
 */
package app.blog.ui;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;

import app.base.BaseActivity;
import app.preferences.KinStatsHelper;

public class HideBlogClickListener implements View.OnClickListener {
    public final BlogDetailAdapter adapter;
    public final int position;

    public HideBlogClickListener(BlogDetailAdapter blogDetailAdapter, int position) {
        super();
        this.adapter = blogDetailAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);

        builder.setTitle(R.string.showless);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Removes by index, using the position captured when the row was bound.
                adapter.getListItems().remove(position);
                adapter.notifyDataSetChanged();

                try {
                    BaseActivity context = adapter.context;
                    String forumId = adapter.forumStatus.getForumId();

                    // Same key that BlogDetailAdapter.shouldShowRelatedBlogs reads, which hides
                    // the block for seven days after this time.
                    long now = System.currentTimeMillis();
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .edit()
                            .putLong("last_trigger_dismiss_related_blog_discussions_timemills_prefix-" + forumId, now)
                            .apply();
                    // Adding the thread id keeps the block hidden for this blog even after the
                    // seven days pass.
                    KinStatsHelper.addDismissedBlogId(adapter.context,
                            adapter.forumStatus.getForumId(),
                            adapter.topic.threadId);
                } catch (Exception e) {
                    // Failures while recording are only logged; the row has already been removed.
                    e.printStackTrace();
                }
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
