/*
 * Opens the search screen for an interest tag when a chip in the blog's tag row is tapped, passing
 * the tag's display text as the query.
 */
package app.blog.ui;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.ui.TagView;

public class TagClickListener implements View.OnClickListener {
    public final BlogDetailAdapter adapter;

    public TagClickListener(BlogDetailAdapter blogDetailAdapter) {
        super();
        this.adapter = blogDetailAdapter;
    }

    @Override
    public void onClick(View view) {
        // Views that are not a TagView, and tags that are null, are ignored.
        if (view instanceof TagView) {
            InterestTag tag = ((TagView) view).getInterestTag();
            if (tag != null) {
                Intent intent = new Intent();
                // The search activity receives a boolean trend flag and the tag text as the
                // keyword.
                intent.putExtra("forumfeedtrend", true);
                intent.putExtra("queryKeyword", tag.getTagDisplay());
                intent.setClass(adapter.context, TKSearchContainerActivity.class);
                adapter.context.startActivity(intent);
            }
        }
    }
}
