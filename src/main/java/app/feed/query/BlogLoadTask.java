/*
 * Turns a blog-detail JSON reply into a BlogBean and hands it to the caller's callback. parse runs
 * first on the raw reply: it reads result.blog into a BlogBean with empty-string defaults, renders
 * the content through BBcodeUtil using the BlogLoader's context and forum status, and collects
 * tags from both the category and tag arrays. onResult then receives what parse returned. The
 * BlogLoadCallback is cast to BlogDetailController.BlogLoadedHandler, so callers must pass an
 * object of that type.
 */
package app.feed.query;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.melvodex.postlib.model.BBcodeUtil;

import app.blog.ui.BlogDetailController;
import app.forum.data.BlogBean;
import account.request.ApiClient;
import app.core.JsonWrapper;
import app.core.StringUtils;
import app.core.ListUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogLoadTask extends ApiClient.AjaxCallback {
        public final BlogLoader loader;
        public final BlogLoader.BlogLoadCallback callback;

        public BlogLoadTask(BlogLoader blogLoader, BlogLoader.BlogLoadCallback callback) {
            this.loader = blogLoader;
            this.callback = callback;
        }

        @Override
        public void onResult(Object obj) {
            // A null callback drops the result with no call. A result that isn't a BlogBean,
            // including the null that parse returns when the result key is missing, is delivered
            // as null.
            if (callback != null) {
                if (obj instanceof BlogBean) {
                    BlogBean topic = (BlogBean) obj;
                    ((BlogDetailController.BlogLoadedHandler) callback).onBlogLoaded(topic);
                } else {
                    ((BlogDetailController.BlogLoadedHandler) callback).onBlogLoaded(null);
                }
            }
        }

        @Override
        public Object parse(Object obj) {
            JSONObject jsonObj = null;
            if (obj instanceof JSONObject)
                jsonObj = (JSONObject) obj;
            BlogBean blog = null;
            // Without a JSONObject that holds "result", the method returns null and reads no
            // fields.
            if (jsonObj != null && jsonObj.has("result")) {
                int i;
                JSONArray tagArray;
                try {
                    JSONObject blogObj = jsonObj.getJSONObject("result").getJSONObject("blog");
                    JsonWrapper wrapper = new JsonWrapper(blogObj);
                    blog = new BlogBean();
                    blog.next = wrapper.getString("next", "");
                    blog.nextTitle = wrapper.getString("next_title", "");
                    blog.content = wrapper.getString("content", "");
                    blog.prevTitle = wrapper.getString("prev_title", "");
                    blog.title = wrapper.getString("title", "");
                    blog.blogId = wrapper.getString("blog_id", "");
                    // The integer is turned into text, so a missing count becomes the text form of
                    // JsonWrapper.DEFAULT_INTEGER.
                    blog.commentCount = "" + wrapper.getInteger("comment_count", JsonWrapper.DEFAULT_INTEGER);
                    blog.permalink = wrapper.getString("permalink", "");
                    blog.prev = wrapper.getString("prev", "");
                    blog.timestamp = wrapper.getString("timestamp", "");
                    blog.link = wrapper.getString("link", "");
                    JsonWrapper author = new JsonWrapper(wrapper.getJsonObject("author"));
                    blog.authorAvatar = author.getString("avatar", "");
                    blog.authorId = author.getString("user_id", "");
                    blog.authorName = author.getString("name", "");
                    JSONArray categories = wrapper.getJsonArray("category", JsonWrapper.DEFAULT_JSONARRAY);
                    // Passes blog.content and the bean itself to the processor, so this must stay
                    // after content is assigned.
                    blog.processedContent = new BBcodeUtil(loader.context).process(blog.content, loader.forumStatus, true, true, false, 0, blog, true);
                    // i is set inside the try because the tag loop after the try block continues
                    // from it. It is always 0 when that loop starts.
                    i = 0;
                    // Only the first category fills the category fields. A first element that
                    // isn't an object leaves them unset.
                    if (categories != null && categories.length() > 0) {
                        JSONObject firstCategory = categories.optJSONObject(0);
                        if (firstCategory != null) {
                            JsonWrapper category = new JsonWrapper(firstCategory);
                            blog.categoryId = category.getString("cat_id", "");
                            blog.categoryName = category.getString("name", "");
                            blog.categoryCount = category.getString("count", "");
                            blog.categoryParent = category.getString("parent", "");
                        }
                        // every named category except "Uncategorized" also becomes a tag
                        for (int j = 0; j < categories.length(); j++) {
                            JSONObject categoryObj = categories.optJSONObject(j);
                            if (categoryObj != null) {
                                String name = ListUtils.asString(categoryObj.opt("name"));
                                // The check ignores case, so "uncategorized" is also left out.
                                // Category tags are added with no duplicate check, so two
                                // categories with the same name give two tags.
                                if (!StringUtils.isEmpty(name) && !name.equalsIgnoreCase("Uncategorized")) {
                                    InterestTag tag = InterestTag.getTag(name);
                                    if (blog.tags == null) {
                                        blog.tags = new ArrayList<>();
                                    }
                                    blog.tags.add(tag);
                                }
                            }
                        }
                    }
                    tagArray = wrapper.getJsonArray("tag", JsonWrapper.DEFAULT_JSONARRAY);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return blog;
                }
                // An exception stops the whole loop, so tags after the failing one are not read
                // either. Tags already added stay on the bean.
                try {
                    if (tagArray != null && tagArray.length() > 0) {
                        for (; i < tagArray.length(); i++) {
                            // A tag is skipped when it is null, when its display name is empty, or
                            // when that name is "Uncategorized" in any case. A tag that
                            // List.contains already finds in the list is not added again.
                            InterestTag tag = InterestTag.getTag(tagArray.optJSONObject(i));
                            if (tag != null && !StringUtils.isEmpty(tag.getTagDisplay())
                                    && !tag.getTagDisplay().equalsIgnoreCase("Uncategorized")
                                    && (blog.tags == null || !blog.tags.contains(tag))) {
                                if (blog.tags == null) {
                                    blog.tags = new ArrayList<>();
                                }
                                blog.tags.add(tag);
                            }
                        }
                    }
                } catch (Exception e) {
                    // malformed tags are skipped
                }
            }

            return blog;
        }
    }
