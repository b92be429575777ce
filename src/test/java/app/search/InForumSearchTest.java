/*
 * Runs the search tabs' requests against the servers StubServers starts as a guest. Each test
 * builds an action from a SearchRequest, wraps it in an Observable, maps the response through
 * ResultMapFunc or SearchMapFunc into a TopicListPage, and reads the topic titles. The last test
 * checks how ForumSearchActivity orders and limits its recent search history.
 */
package app.search;

import static app.forum.ForumTestSupport.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syledor.tapatalkpro.MelvodexApp;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import app.core.StringUtils;
import app.forum.data.TopicListPage;
import rx.Emitter;
import rx.Observable;
import stubserver.StubServers;
import app.forum.ForumTestSupport;

/** In-forum search: the post, topic and advanced searches the search tabs send. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class InForumSearchTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Builds the same parameter map the topic search tab sends, in insertion order.
     */
    private static LinkedHashMap<String, Object> params(ForumStatus status, String keyword) {
        // As TopicSearchFragment builds them.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The keyword goes out raw when the forum supports JSON and through StringUtils.encode
        // otherwise.
        map.put("keywords", status.isJsonSupport(RuntimeEnvironment.getApplication()) ? keyword : StringUtils.encode(keyword));
        map.put("page", 1);
        map.put("perPage", 10);
        return map;
    }

    /**
     * A null list gives an empty list of titles.
     */
    private static List<String> titles(List<Topic> topics) {
        List<String> l = new ArrayList<>();
        if (topics != null) for (Topic t : topics) l.add(t.getTitle());
        return l;
    }

    @Test
    public void postSearchFindsTheTopicOfTheMatchingPost() throws Exception {
        ForumStatus status = SearchTestSupport.guest();
        SearchRequest request = new SearchRequest(RuntimeEnvironment.getApplication(), status);
        TopicListPage page = first(Observable.create(new SearchRequestAction(request, params(status, "creek")),
                Emitter.BackpressureMode.BUFFER).map(new ResultMapFunc(request)));
        // The post search result mapped by ResultMapFunc carries the matching topic among
        // stickyTopics.
        assertTrue(titles(page.stickyTopics).contains("Hulls Gulch is dry again"));
    }

    @Test
    public void topicSearchFindsTheTopic() throws Exception {
        ForumStatus status = SearchTestSupport.guest();
        SearchRequest request = new SearchRequest(RuntimeEnvironment.getApplication(), status);
        // A topic search maps through SearchMapFunc, and the matches land in topics.
        TopicListPage page = first(Observable.create(new SearchTopicAction(request, params(status, "etiquette")),
                Emitter.BackpressureMode.BUFFER).map(new SearchMapFunc(request)));
        assertTrue(titles(page.topics).contains("Trail etiquette reminder"));
    }

    @Test
    public void titleOnlySearchWithNoMatchFindsNothing() throws Exception {
        ForumStatus status = SearchTestSupport.guest();
        SearchRequest request = new SearchRequest(RuntimeEnvironment.getApplication(), status);
        AdvancesearchContrast contrast = new AdvancesearchContrast();
        contrast.KEYWORD = "zzqx-nothing";
        contrast.TITLEONLY = true;
        // The advanced search uses page 1, a title-only keyword and no further filter argument.
        TopicListPage page = first(Observable.create(new SearchParamsAction(request, 1, contrast, null),
                Emitter.BackpressureMode.BUFFER).map(new ResultMapFunc(request)));
        // Neither list may contain anything for a keyword that matches nothing.
        assertTrue(titles(page.topics).isEmpty());
        assertTrue(titles(page.stickyTopics).isEmpty());
    }

    @Test
    public void recentHistoryIsNewestFirstAndAtMostFive() {
        ForumSearchActivity activity = new ForumSearchActivity();
        activity.searchHistory = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g"));
        // From seven entries, getRecentHistory returns the last five, newest first, so "a" and "b"
        // are dropped.
        assertEquals(Arrays.asList("g", "f", "e", "d", "c"), activity.getRecentHistory());
        // The stored list keeps its order.
        assertEquals("a", activity.searchHistory.get(0));
    }
}
