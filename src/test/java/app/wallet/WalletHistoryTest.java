/*
 * Creates an Observable from WalletHistoryAction for GoldPoint and blocks on the first
 * WalletSummary it emits. WalletManager is initialised with the application before every test, and
 * the stub servers are started once for the class. Signed in, the summary has a zero GoldPoint
 * balance and no transactions. Signed out, the balance saved beforehand is returned.
 */
package app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvodex.wallet.currency.Symbol;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.constants.UserSession;
import app.signin.PeopleTestSupport;
import app.wallet.balance.WalletBalanceImpl;
import app.wallet2.WalletSummary;
import rx.Emitter;
import rx.Observable;
import stubserver.StubServers;

/**
 * Wallet balance and history (user/get_user_wallet) through WalletHistoryAction against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Before
    public void init() {
        WalletManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * BUFFER keeps emissions until the blocking subscriber takes them; each call builds a new
     * action with the same arguments.
     */
    private static Observable<WalletSummary> history() {
        return Observable.create(new WalletHistoryAction(WalletManager.getInstance(), 1, 20, Symbol.GoldPoint),
                Emitter.BackpressureMode.BUFFER);
    }

    @Test
    public void signedInUserSeesBalanceAndHistory() {
        PeopleTestSupport.signInRider(false);
        WalletSummary summary = history().toBlocking().first();
        // compareTo is used because BigDecimal.equals also compares scale, so 0 and 0.00 would
        // differ.
        assertEquals(0, BigDecimal.ZERO.compareTo(summary.getBalance().getAmount()));
        assertTrue(summary.getTransactionList().isEmpty());
        assertEquals(Symbol.GoldPoint, summary.getBalance().getSymbol());
    }

    /**
     * The backend answers a signed-out request with status false and an empty data object; the
     * callback fails only on a missing reply or data, so it reads the answer as a wallet without a
     * server balance: the cached balance stays and no history is shown.
     */
    @Test
    public void signedOutAnswerKeepsCachedBalance() {
        // Clearing the preferences removes the account, so the request goes out signed out.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        // A cached balance of 7 is saved first, so the test can see it survive the reply.
        WalletManager.getInstance().saveBalance(new WalletBalanceImpl(Symbol.GoldPoint, "7", ""));
        WalletSummary summary = history().toBlocking().first();
        assertEquals(0, new BigDecimal(7).compareTo(summary.getBalance().getAmount()));
        assertTrue(summary.getTransactionList().isEmpty());
    }
}
