/*
 * Checks that an AdProvider built with an empty queue reports failure through its callback.
 * loadNext is called once with no ads to try. The test records each onError and expects exactly
 * one, with the ErrorMisc code; onAdReceived does nothing.
 */
package ads.click;

import static org.junit.Assert.assertEquals;

import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;

import app.ads.display2.AdBase;
import app.ads.listener.AdFeature;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdProviderTest {

    @Test
    public void emptyQueueReportsAnError() {
        final List<DIOError> errors = new ArrayList<>();
        AdProvider provider = new AdProvider(new LinkedList<AdBase>());
        provider.callback = new AdFeature() {
            @Override
            public void onError(DIOError error) {
                errors.add(error);
            }

            @Override
            public void onAdReceived(AdBase ad) {
            }
        };

        // Called after the callback is set, since the error is reported only through that
        // callback.
        provider.loadNext();

        assertEquals(1, errors.size());
        assertEquals(DioErrorCode.ErrorMisc, errors.get(0).getErrorCode());
    }
}
