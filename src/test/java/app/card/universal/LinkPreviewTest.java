package app.card.universal;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import app.award.Attachment2;
import app.forum.data.BlogBean;
import app.follow.LinkPreviewLoader;
import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** The links of a blog post get their previews from analyse_url (job 91). */
@RunWith(RobolectricTestRunner.class)
public class LinkPreviewTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void postLinksGetPreviews() throws Exception {
        BlogBean post = new BlogBean();
        post.setNeedParsingLinkList(new HashSet<>(Arrays.asList("https://www.youtube.com/watch?v=trail", "https://riders.example/route")));
        final HashMap<String, Attachment2> out = new HashMap<>();
        new LinkPreviewLoader(RuntimeEnvironment.getApplication()).analyseLinks(Arrays.<BlogBean>asList(post), out::putAll);
        ForumTestSupport.waitFor(() -> out.size() == 2);
        assertEquals("youtube", out.get("https://www.youtube.com/watch?v=trail").id);
        assertEquals("riders.example", out.get("https://riders.example/route").title);
    }
}
