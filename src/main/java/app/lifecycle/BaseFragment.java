/*
 * Base fragment that republishes its lifecycle callbacks as FragmentEvent values on a
 * BehaviorSubject, so Observables can be bound to end at a matching or chosen lifecycle event. It
 * is registered with the default EventBus from onCreate to onDestroy. It applies a shared
 * transition each time it starts an activity. Setup events are sent after the super call and
 * teardown events before it, so bound streams end before the framework tears the fragment down.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle.android.FragmentEvent;

import app.core.ErrorLogger;
import app.core.ForumEvent;
import com.trello.rxlifecycle.internal.Preconditions;
import app.util.ForumUtils;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class BaseFragment extends Fragment {

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, which is how the bind
     * methods learn the current stage.
     */
    public final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Ends the stream at the event paired with the current stage; for example, a stream bound
     * after START ends at STOP.
     */
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        Observable lifecycle = lifecycleSubject;
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        return RxLifecycleAndroid.bindFragment(lifecycle);
    }

    /**
     * Ends the stream when the given event is emitted, whatever the current stage.
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        BehaviorSubject<FragmentEvent> lifecycle = lifecycleSubject;
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(event, "event == null");
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ErrorLogger.log(3, "WhichFragment", this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // EventBus registration needs at least one @Subscribe method, which the empty onEvent
        // below supplies. ForumEvent posts then reach this fragment until onDestroy.
        EventBus.getDefault().register(this);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onDestroy() {
        // DESTROY goes out before super.onDestroy, so streams bound to it end first; unregistering
        // afterwards stops further ForumEvent delivery.
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    /**
     * Empty handler for subclasses to override; it is also the subscriber method that registration
     * requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForumEvent forumEvent) {
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is applied on the hosting activity, after the launch call.
        ForumUtils.applyActivityTransition(getActivity());
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        ForumUtils.applyActivityTransition(getActivity());
    }
}
