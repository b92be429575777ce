/*
 * Start callback used while an offer claim waits for Kin login. On success it fetches the earn
 * token for the task with the same emitter, passing false as the last flag. On error it first
 * clears the task's claimed mark and then fails the emitter with the message.
 */
package app.kin.offers;

import app.forum.data.Task2;

import rx.Emitter;

public class OrderListener implements KinManager.StartCallback {
    public final KinManager owner;
    public final Emitter emitter;
    public final Task2 request;

    public OrderListener(KinManager kinManager, Emitter emitter, Task2 request) {
        this.owner = kinManager;
        this.emitter = emitter;
        this.request = request;
    }

    @Override
    public void success() {
        owner.fetchEarnToken(emitter, request, false);
    }

    @Override
    public void onError(String errorMessage) {
        owner.unmarkClaimed(request);
        emitter.onError(new RuntimeException(errorMessage));
    }
}
