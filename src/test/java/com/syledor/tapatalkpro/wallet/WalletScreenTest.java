/*
 * Signs in, sets up WalletManager and opens the wallet balance screen for GoldPoint. It then polls
 * until the screen's USD line shows the expected text. The balance and USD lines are asserted only
 * after that loop, because the first values drawn come from the cache and have no rate.
 */
package com.syledor.tapatalkpro.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.wallet.currency.Symbol;
import com.syledor.tapatalkpro.wallet.view.TkWalletBalanceAndHistoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.signin.PeopleTestSupport;
import app.wallet.WalletManager;
import stubserver.StubServers;

/** The gold-point wallet screen shows the balance the backend stand-in (user/get_user_wallet) answers. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreenTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void signedInUserSeesTheServerBalance() throws Exception {
        PeopleTestSupport.signInRider(false);
        // Initialised before the activity is built, so the screen starts with the manager already
        // set up.
        WalletManager.getInstance().init(RuntimeEnvironment.getApplication());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TkWalletBalanceAndHistoryActivity.class)
                .putExtra("symbol", Symbol.GoldPoint);
        TkWalletBalanceAndHistoryActivity activity =
                Robolectric.buildActivity(TkWalletBalanceAndHistoryActivity.class, intent).setup().get();
        TextView usd = null;
        // The cached balance (no USD rate) shows first; the server's answer brings its rate.
        for (int i = 0; i < 100 && (usd == null || !usd.getText().toString().equals("\u22480 usd")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            usd = activity.findViewById(R.id.usd);
        }
        assertEquals("0", ((TextView) activity.findViewById(R.id.balance)).getText().toString());
        // If the loop ran out, usd may still be null or hold the cached text, and this assertion
        // reports that.
        assertEquals("\u22480 usd", usd.getText().toString());
    }
}
