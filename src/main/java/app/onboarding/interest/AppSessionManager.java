/*
 * Tracks the screens of one flow in a single shared list so that one call can finish them all.
 * Screens are held by weak reference, so a screen that has been collected is skipped rather than
 * kept alive. add and finishAll are synchronized on the one instance.
 */
package app.onboarding.interest;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps the screens of one multi-screen flow (onboarding, creating a group) so that the flow's
 * end can close them all at once.
 */
public class AppSessionManager {

    static final AppSessionManager INSTANCE = new AppSessionManager();

    /**
     * Entries are never removed one at a time; only finishAll empties the list.
     */
    final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    public static AppSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * addActivity and register are aliases of add, and clear, reset and refresh below all run
     * finishAll.
     */
    public void addActivity(Activity activity) {
        add(activity);
    }

    public void register(Activity activity) {
        add(activity);
    }

    /** Finishes every screen still open in the flow and forgets them. */
    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Screens that are collected or already finishing are skipped, so calling finishAll
            // twice is harmless.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void clear() {
        finishAll();
    }

    public void reset() {
        finishAll();
    }

    public void refresh() {
        finishAll();
    }
}
