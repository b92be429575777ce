/*
 * Drives KinManager.startKin for a signed-in account and checks that it ends in onError with the
 * expected message and without a login. Either callback releases a latch, and onError first
 * records its message. The test alternates between idling the main looper and waiting briefly on
 * the latch, so callbacks posted to the main thread get to run.
 */
package app.kin.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/**
 * Kin wallet login (KinManager.startKin): the JWT stand-in signs a register token for the signed-in
 * account, and the Kin SDK stand-in, which reaches no Kin service, refuses the login.
 */
@RunWith(RobolectricTestRunner.class)
public class KinStartTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void loginEndsOnTheSdkError() throws Exception {
        PeopleTestSupport.signInRider(false);

        final String[] error = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // A fresh KinManager rather than getInstance, so isLoggedIn reflects only this attempt.
        KinManager manager = new KinManager();
        manager.startKin(new KinManager.StartCallback() {
            @Override
            public void success() {
                done.countDown();
            }

            @Override
            public void onError(String message) {
                error[0] = message;
                done.countDown();
            }
        });
        // At most 100 rounds of 100 ms, about 10 seconds. Idling the main looper each round runs
        // work posted to it, which a single long await on this thread would hold up.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(100, TimeUnit.MILLISECONDS);
        }
        // If no callback ran in time, or success ran instead, error[0] stays null and this fails.
        assertEquals("The Kin service is not available", error[0]);
        assertFalse(manager.isLoggedIn());
    }
}
