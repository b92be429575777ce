/*
 * Handles the result of the Kin login that KinLoginTask starts. On success it re-registers the
 * manager's balance and offer-click observers, marks the manager logged in, clears claimed offers,
 * syncs the wallet and offers, notifies the start callback, and then claims every queued offer. On
 * failure it clears the loggedIn and starting flags and reports the message to the optional
 * callback.
 */
package app.kin.offers;

import com.kin.ecosystem.Kin;
import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.exception.ClientException;
import com.kin.ecosystem.common.exception.KinEcosystemException;

import app.forum.data.Task2;

public class KinInitCallback implements KinCallback<Void> {

    public final KinManager owner;
    public final KinManager.StartCallback callback;

    public KinInitCallback(KinManager kinManager, KinManager.StartCallback callback) {
        this.owner = kinManager;
        this.callback = callback;
    }

    @Override
    public void onResponse(Void response) {
        try {
            // Removing each observer before adding it keeps it registered only once, even if login
            // succeeds repeatedly.
            Kin.removeBalanceObserver(owner.balanceObserver);
            Kin.addBalanceObserver(owner.balanceObserver);
            Kin.removeNativeOfferClickedObserver(owner.offerClickObserver);
            Kin.addNativeOfferClickedObserver(owner.offerClickObserver);
            owner.loggedIn = true;
            owner.starting = false;
            // Claims recorded before this login are dropped, so those offers can be claimed again.
            owner.claimedOfferIds.clear();

            owner.syncWalletAddress();
            owner.updateOffers(owner.offers.values(), true);

            if (callback != null) callback.success();
            if (owner.isLoggedIn()) {
                // Polls until the queue returns null, claiming tasks in queue order; a task queued
                // before the final empty poll is claimed too.
                for (; ; ) {
                    Task2 task = owner.pendingOffers.poll();
                    if (task != null) {
                        owner.claimOffer(task);
                    } else {
                        break;
                    }
                }
            }
        } catch (ClientException e) {
            // A ClientException from any step above leaves the manager logged out, even though
            // loggedIn may already have been set to true.
            owner.loggedIn = false;
            owner.starting = false;
            if (callback != null) callback.onError(e.getLocalizedMessage());
        }
    }

    @Override
    public void onFailure(KinEcosystemException exception) {
        owner.loggedIn = false;
        owner.starting = false;

        if (callback != null) callback.onError(exception.getLocalizedMessage());
    }
}
