/*
 * Opens the blog category picker from the category row. It passes the adapter's category URL,
 * current category, forum id and selected position as extras, reading those fields when the tap
 * happens rather than when the listener is built.
 */
package app.blog.ui;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;

public class CategoryClickListener implements View.OnClickListener {

    public final BlogListAdapter adapter;

    public CategoryClickListener(BlogListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.hostActivity, BlogCategoryActivity.class);
        intent.putExtra("category_url", adapter.categoryUrl);
        intent.putExtra("current_category", adapter.currentCategory);
        intent.putExtra("melvodex_forum_id", adapter.blogForumStatus.getId());
        intent.putExtra("select_position", adapter.selectPosition);
        adapter.hostActivity.startActivity(intent);
    }
}
