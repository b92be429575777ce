/*
 * Base activity that mirrors its lifecycle as ActivityEvent values on a BehaviorSubject, so
 * Observables can be bound to it. It is registered with the default EventBus from onCreate to
 * onDestroy. On destroy it also clears input method manager fields that still point at its views.
 * Setup events follow the super call and teardown events come before it.
 */
package app.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle.android.ActivityEvent;

import app.core.ForumEvent;
import com.trello.rxlifecycle.internal.Preconditions;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class LifecycleActivity extends AppCompatActivity {
    public boolean dismissed = false;
    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Ends a stream when the given event is emitted, whatever the current stage.
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        BehaviorSubject<ActivityEvent> lifecycle = lifecycleSubject;
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(event, "event == null");
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    public void onDestroy() {
        // Order matters: bound streams end first, then the input method references are cleared,
        // then EventBus delivery stops, all before the framework destroys the activity.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        hideKeyboard(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    /**
     * Ends a stream at the stage paired with the latest event; for example, a stream bound after
     * RESUME ends at PAUSE.
     */
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        Observable lifecycle = lifecycleSubject;
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        return RxLifecycleAndroid.bindActivity(lifecycle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForumEvent forumEvent){

    }

    // Clears the input method manager's references to views of this context so the activity can be collected
    public void hideKeyboard(Context context) {
        if (context == null)
            return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;

        // Each name is looked up by reflection on the manager's concrete class. A name that class
        // doesn't declare throws, and the catch skips it.
        String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView"};
        for (String s : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(s);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object fieldValue = f.get(imm);
                // A null or non-View value moves on to the next name; a view that belongs to this
                // context is set to null.
                if (fieldValue != null && fieldValue instanceof View) {
                    View fieldView = (View) fieldValue;
                    // A view that belongs to another context ends the whole loop, so the names
                    // after it are not checked.
                    if (fieldView.getContext() != context) {
                        break;
                    }
                    f.set(imm, null);
                } else {
                    continue;
                }
            } catch (Throwable th) {
                th.printStackTrace();
                continue;
            }
        }
    }
}
