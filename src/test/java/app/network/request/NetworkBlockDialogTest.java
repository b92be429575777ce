/*
 * Shows a NetworkBlockDialog twice, each time with the flag true, and checks that only the first
 * shows its dialog. The second instance never creates one, so what blocks it is kept outside the
 * instances.
 */
package app.network.request;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network-block dialog shows on a network error while connected, then not again for 48 hours. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBlockDialogTest {

    @Test
    public void blockedNetworkIsReportedOnceIn48Hours() {
        NetworkBlockDialog first = new NetworkBlockDialog(RuntimeEnvironment.getApplication());
        first.showNetworkDialog(true);
        assertTrue(first.dialog.isShowing());

        NetworkBlockDialog second = new NetworkBlockDialog(RuntimeEnvironment.getApplication());
        second.showNetworkDialog(true);
        // A fresh instance still skips the dialog, because the 48-hour window opened by the first
        // showing is still running.
        assertNull(second.dialog);
    }
}
