/*
 * Opens the forum home (SlidingMenuActivity) for a signed-in member whose forum has a CMS url,
 * then picks out the Blog tab by its menu id 1201. Each Blog-tab test waits until that tab's
 * adapter holds two BlogListItem articles. One test checks the first title. Another binds an
 * article row, clicks its avatar and reads the profile params from the activity it starts. A third
 * builds a BlogDetailAdapter forum row and waits for its follow button to put the forum into
 * ForumManager's cache, putting the cache back as it was afterwards.
 */
package app.blog.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.forum.ForumTestSupport;
import app.util.ForumManager;
import stubserver.StubServers;

/** A forum with a CMS shows the Blog tab with the site's articles, newest first. */
@RunWith(RobolectricTestRunner.class)
public class BlogListFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Keeps only BlogListItem titles, in adapter order, and skips any other item type. It gives an
     * empty list while the adapter is still null, so waitFor can poll before the fragment is set
     * up.
     */
    private static List<String> titles(BlogListFragment blog) {
        List<String> l = new ArrayList<>();
        if (blog.adapter == null) return l;
        for (Object item : blog.adapter.getItems()) {
            if (item instanceof BlogListItem) l.add(((BlogListItem) item).getBlogTitle());
        }
        return l;
    }

    /** Opens the signed-in forum's home on its Blog tab and waits for the site's two articles. */
    private static BlogListFragment openBlogTab() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // the forum's info names its CMS
        forum.melvodexForum.setCms_url("http://forum.boiseriders.example/cms");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        ForumTestSupport.waitFor(() -> home.pagerAdapter != null);
        // The tab position is found from the pager's menuIds, not fixed, so the lookup does not
        // depend on how many tabs come before the Blog tab.
        BlogListFragment blog = (BlogListFragment) home.pagerAdapter.getFragment(home.pagerAdapter.menuIds.indexOf(1201));
        // Waiting for exactly two titles means both articles have arrived before any test reads
        // the list or its order.
        ForumTestSupport.waitFor(() -> titles(blog).size() == 2);
        return blog;
    }

    @Test
    public void blogTabListsTheSitesArticles() throws Exception {
        BlogListFragment blog = openBlogTab();
        assertEquals("Winter riding tips", titles(blog).get(0));
    }

    /** Tapping an article's avatar opens its author's forum profile. */
    @Test
    public void articleAvatarOpensTheAuthorsProfile() throws Exception {
        BlogListFragment blog = openBlogTab();
        SlidingMenuActivity home = (SlidingMenuActivity) blog.getActivity();
        // Skips leading non-article items to reach the first BlogListItem. The loop relies on
        // openBlogTab having already seen two articles.
        int position = 0;
        while (!(blog.adapter.getItems().get(position) instanceof BlogListItem)) position++;
        BlogListItem article = (BlogListItem) blog.adapter.getItems().get(position);
        // The row is created and bound by hand (view type 0) instead of through layout, so its
        // avatar view exists without measuring the list.
        BlogListAdapter.BlogViewHolder row = (BlogListAdapter.BlogViewHolder) blog.adapter.onCreateViewHolder(new FrameLayout(home), 0);
        blog.adapter.onBindViewHolder(row, position);
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) ;
        row.avatarView.performClick();

        // The started intent carries the profile params under "forum_profile". Its userName must
        // be the article's author.
        OpenForumProfileBuilder.ProfileParams profile = Shadows.shadowOf(home).getNextStartedActivity().getParcelableExtra("forum_profile");
        assertEquals(article.getUserName(), profile.userName);
    }

    /** The follow button on a blog's forum row follows that forum. */
    @Test
    public void forumRowFollowButtonFollowsTheForum() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn(null, null, null);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // the forum is not followed yet; the followed-forum store is put back as it was
        MelvodexForum followed = ForumManager.instance.forumCache.remove(String.valueOf(ForumTestSupport.FORUM_ID));
        try {
            BlogDetailAdapter adapter = new BlogDetailAdapter(activity, forum, new ArrayList<>());
            adapter.listItems.add(forum.melvodexForum);
            // getView's tag is the row's view holder, which gives access to the forum card's
            // follow button.
            RecommendedGroupViewHolder row = (RecommendedGroupViewHolder) adapter.getView(0, null, new FrameLayout(activity)).getTag();
            row.forumCard.getFollowForumButton().performClick();
            // The follow finishes later, so the test polls until the forum id shows up in the
            // cache.
            ForumTestSupport.waitFor(() -> ForumManager.instance.isCached(ForumTestSupport.FORUM_ID));
        } finally {
            // Runs even when the wait fails: it drops whatever the follow added and restores the
            // entry that existed before, so later tests see the same followed forums.
            ForumManager.instance.forumCache.remove(String.valueOf(ForumTestSupport.FORUM_ID));
            if (followed != null) ForumManager.instance.forumCache.put(String.valueOf(ForumTestSupport.FORUM_ID), followed);
        }
    }
}
