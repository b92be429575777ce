/*
 * Keeps a reference to the sliding menu activity for use as a topic sync callback; it declares no
 * methods of its own.
 */
package app.sidemenu;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import app.forum.subscribe.ForumTopicSync;

public class SidemenuAccountCallback implements ForumTopicSync.Callback {
    public final SlidingMenuActivity activity;

    public SidemenuAccountCallback(SlidingMenuActivity activity) {

        this.activity = activity;
    }
}
