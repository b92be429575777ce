/*
 * Opens the home screen of the adapter's current forum when the suggestion card is tapped,
 * clearing the activities above it and starting on tab 1201.
 */
package app.blog.ui;

import android.content.Intent;
import android.view.View;

import app.core.ClearTopLauncher;

public class ForumHomeClickListener implements View.OnClickListener {

    public final BlogDetailAdapter adapter;

    public ForumHomeClickListener(BlogDetailAdapter blogDetailAdapter) {
        super();
        this.adapter = blogDetailAdapter;
    }

    @Override
    public void onClick(View view) {
        ClearTopLauncher launcher = new ClearTopLauncher(
                adapter.context, adapter.forumStatus.melvodexForum);
        // CLEAR_TOP brings back an existing instance in the back stack instead of adding a new one
        // on top.
        launcher.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        launcher.defaultTab = 1201;
        launcher.open();
    }
}
