/*
 * Reads its two extras in onCreate, builds a single-choice ListView in code over the cached
 * category names, and adds that view to content_frame. The names list and categories share
 * indexes, so a tapped row's position picks the matching BlogListItem for the event. Nothing is
 * fetched from the network: an empty or missing cache entry gives an empty list.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.BlogListItem;

import app.base.BaseActivity2;
import app.cache.CacheManager;
import app.core.ForumEvent;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a blog category: lists the categories the blog list cached under "category_url", marks
 * "select_position", and on a tap posts update_bloglist (the item and its position) and closes.
 */
public class BlogCategoryActivity extends BaseActivity2 {

    public List<BlogListItem> categories = new ArrayList<>();
    public ListView listView;
    public int selectPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_container);
        initToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.blog_categories);
        // Defaults to 0, so the first row is checked when the extra is absent; a value out of
        // range checks no row.
        selectPosition = getIntent().getIntExtra("select_position", 0);
        Object cached = CacheManager.getInstance(this).get(getIntent().getStringExtra("category_url"));
        // A cached value that is not a List, and elements that are not BlogListItem, are skipped.
        // Because names is built only from categories, the two lists keep the same order.
        if (cached instanceof List) {
            for (Object o : (List) cached) {
                if (o instanceof BlogListItem) {
                    categories.add((BlogListItem) o);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (BlogListItem item : categories) {
            names.add(item.getCategoryName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (selectPosition >= 0 && selectPosition < names.size()) {
            listView.setItemChecked(selectPosition, true);
        }
        // The choice travels as a ForumEvent rather than as an activity result, and the screen
        // closes right after posting it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|update_bloglist");
            event.getData().put("bloglistItem", categories.get(position));
            event.getData().put("position", position);
            ForumUtils.postEvent(event);
            finish();
        });
        ((FrameLayout) findViewById(R.id.content_frame)).addView(listView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
