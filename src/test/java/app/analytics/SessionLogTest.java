/*
 * Checks that a session report for a signed-in forum reaches the backend as a request to
 * new_session.php. The test signs in, builds a SessionReporter for that forum, and reports a
 * session. It then polls the stub backend's request log until a matching line appears.
 */
package app.analytics;

import static org.junit.Assert.assertTrue;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.MelvodexApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.forum.ForumTestSupport;
import app.network.request.SessionReporter;
import stubserver.StubServers;

/** Opening a forum logs a new session with the backend (new_session.php). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class SessionLogTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Public so other tests can use it. A log line counts when it starts with the given path, so
     * any query string after the path still matches.
     */
    public static boolean logged(String path) {
        for (String line : StubServers.backend().logs()) if (line.startsWith(path)) return true;
        return false;
    }

    @Test
    public void newSessionIsLogged() throws Exception {
        ForumStatus status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        SessionReporter reporter = new SessionReporter(RuntimeEnvironment.getApplication(), status);
        // Setting checked to true beforehand means reportSession is called with the reporter
        // already marked as checked.
        reporter.checked = true;
        reporter.reportSession(false, false, true);
        ForumTestSupport.waitFor(() -> logged("/new_session.php"));
        assertTrue(logged("/new_session.php"));
    }
}
