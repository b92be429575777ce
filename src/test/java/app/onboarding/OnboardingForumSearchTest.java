/*
 * Calls OnboardingForumRepository.searchForums against the servers StubServers starts and blocks
 * for the first result. One query matches a forum by name and the other matches nothing.
 */
package app.onboarding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

/** The directory search (search_forum_v2) the onboarding forum search uses. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingForumSearchTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void searchReturnsTheMatchingForum() {
        OnboardingForumRepository.ForumSearchResult result = new OnboardingForumRepository(RuntimeEnvironment.getApplication())
                .searchForums("Boise", 1, -1, null, null, 1).toBlocking().first();
        assertTrue(result.success);
        assertFalse(result.forums.isEmpty());
        assertTrue(result.forums.get(0).getName().contains("Boise"));
    }

    @Test
    public void searchWithNoMatchIsEmpty() {
        OnboardingForumRepository.ForumSearchResult result = new OnboardingForumRepository(RuntimeEnvironment.getApplication())
                .searchForums("zzzz-no-such-forum", 1, -1, null, null, 1).toBlocking().first();
        // For no match, either a null list or an empty list is accepted.
        assertTrue(result.forums == null || result.forums.isEmpty());
    }
}
