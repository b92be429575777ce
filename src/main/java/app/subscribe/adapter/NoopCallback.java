/*
 * Subscription listener whose success and error callbacks do nothing; the owning fragment passed
 * in is ignored.
 */
package app.subscribe.adapter;

import account.request.ForumSubscriptionManager;

public class NoopCallback implements ForumSubscriptionManager.SubscriptionListener {
    public NoopCallback(TeldaRaFragment owner) { }

    @Override
    public void onSubscriptionCallback() { }

    @Override
    public void onError() { }
}
