/*
 * Runs on request to pass this welcome item, wrapped in a one-element array, to
 * ColorUtils.notifyActivity for the holder's Activity.
 */
package app.feed.cards;

import android.app.Activity;

import app.core.ColorUtils;
import app.forum.data.WelcomeMessageData;

public class ActivityRunnable implements Runnable {

    public final WelcomeMessageHolder holder;
    public final WelcomeMessageData item;

    public ActivityRunnable(WelcomeMessageHolder holder, WelcomeMessageData item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void run() {
        // The holder's context must be an Activity, or this cast throws ClassCastException when
        // the runnable executes.
        ColorUtils.notifyActivity((Activity) holder.itemView.getContext(), new Object[]{item});
    }
}
