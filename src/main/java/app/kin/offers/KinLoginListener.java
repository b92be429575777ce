/*
 * Start callback used while a tip waits for Kin login. On success it asks the manager for the
 * peer-to-peer token for the stored tip, using the same emitter. A start error fails the emitter
 * with a RuntimeException that carries the message.
 */
package app.kin.offers;

import app.forum.data.KinTipInfo;

import rx.Emitter;

public class KinLoginListener implements KinManager.StartCallback {

    public final KinManager owner;
    public final Emitter emitter;
    public final KinTipInfo request;

    public KinLoginListener(KinManager kinManager, Emitter emitter, KinTipInfo request) {
        this.owner = kinManager;
        this.emitter = emitter;
        this.request = request;
    }

    @Override
    public void onError(String errorMessage) {
        emitter.onError(new RuntimeException(errorMessage));
    }

    @Override
    public void success() {
        owner.requestP2pTokenInternal(emitter, request);
    }
}
