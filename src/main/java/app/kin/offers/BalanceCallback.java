/*
 * Kin SDK callback for a balance request: a returned balance causes no action, and a failure only
 * passes the exception to ErrorLogger.
 */
package app.kin.offers;

import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.exception.KinEcosystemException;
import com.kin.ecosystem.common.model.Balance;

import app.core.ErrorLogger;

public class BalanceCallback implements KinCallback<Balance> {

    public BalanceCallback(KinManager kinManager) {
    }

    @Override
    public void onResponse(Balance result) {
    }

    @Override
    public void onFailure(KinEcosystemException exception) {
        ErrorLogger.error(exception);
    }
}
