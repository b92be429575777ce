/*
 * Exercises LifecycleActivity through Robolectric's ActivityController. It checks that
 * bindToLifecycle and bindUntilEvent complete RxJava streams at the expected lifecycle step, and
 * that EventBus delivery lasts from create until destroy. Observable.never is used, so completion
 * can only come from the lifecycle binding. EventActivity records each ForumEvent value it
 * receives, so deliveries can be counted.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.trello.rxlifecycle.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.core.ForumEvent;
import rx.Observable;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class LifecycleActivityTest {

    public static class EventActivity extends LifecycleActivity {
        /**
         * Values are appended in arrival order. The third test compares its size to tell whether a
         * post was delivered.
         */
        public final List<String> received = new ArrayList<>();

        @Override
        public void onEvent(ForumEvent forumEvent) {
            received.add(forumEvent.getValue());
        }
    }

    @Test
    public void streamBoundWhileResumedEndsOnPause() {
        ActivityController<EventActivity> controller = Robolectric.buildActivity(EventActivity.class).setup();
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        // Binding after setup, while the activity is resumed, makes pause the event that completes
        // the stream, as the next three lines show.
        Observable.never().compose(controller.get().bindToLifecycle()).subscribe(subscriber);

        subscriber.assertNotCompleted();
        controller.pause();
        subscriber.assertCompleted();
    }

    @Test
    public void bindUntilEventWaitsForThatEvent() {
        ActivityController<EventActivity> controller = Robolectric.buildActivity(EventActivity.class).setup();
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        Observable.never().compose(controller.get().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(subscriber);

        // The stream bound to DESTROY stays open through both pause and stop.
        controller.pause().stop();
        subscriber.assertNotCompleted();
        controller.destroy();
        subscriber.assertCompleted();
    }

    @Test
    public void receivesForumEventsOnlyWhileCreated() {
        ActivityController<EventActivity> controller = Robolectric.buildActivity(EventActivity.class).setup();
        EventActivity activity = controller.get();

        EventBus.getDefault().post(new ForumEvent("update_color"));
        // The count is 1 right after post, so delivery happens on the posting thread before post
        // returns.
        assertEquals(1, activity.received.size());
        assertTrue(EventBus.getDefault().isRegistered(activity));

        controller.pause().stop().destroy();
        // Once destroyed, the activity is no longer registered, so the next post leaves the count
        // at 1.
        assertFalse(EventBus.getDefault().isRegistered(activity));
        EventBus.getDefault().post(new ForumEvent("update_forum_name"));
        assertEquals(1, activity.received.size());
    }
}
