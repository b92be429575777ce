/*
 * Parses a category-list reply into BlogListItem category entries for one forum. It sorts them by
 * count with CategoryComparator, puts a made-up all-categories entry at the front, and caches the
 * list under forumId. onResult then passes the list, or null, to the BlogListCallback. The context
 * and forum status come from the owning BlogLoader.
 */
package app.feed.query;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.BlogListItem;

import app.cache.CacheManager;
import account.request.ApiClient;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListParser extends ApiClient.AjaxCallback {
        public final BlogLoader loader;
        public final BlogLoader.BlogListCallback callback;
        public final String forumId;

        public CategoryListParser(BlogLoader loader, BlogLoader.BlogListCallback callback, String forumId) {
            this.loader = loader;
            this.callback = callback;
            this.forumId = forumId;
        }

        @Override
        public void onResult(Object obj) {
            if (callback != null) {
                if (obj instanceof ArrayList) {
                    callback.onLoaded((ArrayList<BlogListItem>) obj);
                } else {
                    callback.onLoaded(null);
                }
            }
        }

        @Override
        public Object parse(Object obj) {
            if (obj instanceof JSONObject) {
                JSONObject data = (JSONObject) obj;
                JSONArray resultObj = data.optJSONArray("result");
                // A missing or empty result array returns null, so nothing is cached and the
                // callback gets null.
                if (resultObj != null && resultObj.length() != 0) {
                    ArrayList<BlogListItem> blogLists = new ArrayList<BlogListItem>();
                    int totalConut = 0;
                    for (int i = 0; i < resultObj.length(); i++) {
                        BlogListItem blogListItem = new BlogListItem();
                        JSONObject jobj = resultObj.optJSONObject(i);
                        // Entries that aren't objects are skipped rather than added as blank
                        // items.
                        if (jobj != null) {
                            blogListItem.setCategoryId(jobj.optString("cat_id"));
                            blogListItem.setCategoryName(jobj.optString("name"));
                            blogListItem.setCategoryCount(jobj.optString("count"));
                            blogListItem.setCategoryParent(jobj.optString("parent"));
                            blogListItem.setIsCatagory(true);

                            if (loader.forumStatus != null)
                                blogListItem.setMelvodexForumId(loader.forumStatus.getForumId());
                            // A count that doesn't parse as an integer, such as the empty string
                            // optString gives for a missing "count", is reset to "0" and adds
                            // nothing to the total. This also keeps CategoryComparator's parsing
                            // from failing during the sort.
                            try {
                                int count = Integer.valueOf(blogListItem.getCategoryCount()).intValue();
                                totalConut = totalConut + count;
                            }catch (NumberFormatException e) {
                                e.printStackTrace();
                                blogListItem.setCategoryCount("0");
                            }

                            blogLists.add(blogListItem);
                        }
                    }
                    // Example: counts "5", "x" and "12" give a total of 17 and the order 12, 5, 0,
                    // since "x" was reset. The all-categories entry, with id "0" and count 17, is
                    // then inserted at index 0, so it comes first whatever its count.
                    Collections.sort(blogLists, new CategoryComparator(loader));
                    BlogListItem allCategories = new BlogListItem();
                    // The name comes from the app's string resources, so it follows the device
                    // locale.
                    allCategories.setCategoryName(loader.context.getString(R.string.blogsallcategories));
                    allCategories.setCategoryId("0");
                    allCategories.setCategoryCount(String.valueOf(totalConut));
                    allCategories.setIsCatagory(true);
                    blogLists.add(0, allCategories);
                    if (blogLists.size() > 0)
                        CacheManager.getInstance(loader.context).put(forumId, blogLists, -1);
                    return blogLists;
                }
            }
            return null;
        }
    }
