/*
 * Reacts to each text change in the member-picker search field. It toggles the clear button,
 * records the text on the user list fragment and starts a new user query: the following list for
 * empty text, or a server search for typed text. Results reach UserListFragment on the main thread
 * through its subscribers.
 */
package app.search;

import android.view.View;

import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

import app.core.StringUtils;
import app.forum.conversation.SearchUserListAction;
import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchTextSubscriber extends Subscriber {
  public final GroupSelectMemberToMessageActivity activity;

  public SearchTextSubscriber(GroupSelectMemberToMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNext(Object o) {
    CharSequence cs = (CharSequence) o;
    if (cs.length() > 0) {
      activity.clearButton.setVisibility(View.VISIBLE);
    } else {
      activity.clearButton.setVisibility(View.GONE);
    }

    UserListFragment fragment = activity.userListFragment;
    String keyword = cs.toString();
    // forumUsername is stored even when the fragment is not ready, so the latest text is always
    // kept.
    fragment.forumUsername = keyword;

    // No query starts until both pmHelper and userAdapter exist.
    if (fragment.pmHelper == null || fragment.userAdapter == null){
      return;
    }

    // Cancelling the previous search keeps results for an older keyword from reaching the list
    // after newer ones.
    if (fragment.subscription != null && !fragment.subscription.isUnsubscribed()) {
      fragment.subscription.unsubscribe(); // cancel current stream
    }

    if (StringUtils.isEmpty(keyword)) {
      // The empty-text chain is not stored in fragment.subscription, so a later keystroke cannot
      // cancel it.
      rx.Observable.just(fragment.origin)
          .map(new FollowingListLoader(fragment))
          .map(new ExcludedUserFilter(fragment))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .compose(fragment.bindToLifecycle())
          .subscribe(new UserListSubscriber2(fragment));
    } else {
      // The list is emptied and a full-screen loader is shown before the request starts.
      fragment.userAdapter.getItems().clear();
      fragment.userAdapter.addFullScreenLoading();
      fragment.subscription = Observable.create(new SearchUserListAction(fragment.pmHelper, keyword, 1, 100),
              Emitter.BackpressureMode.BUFFER)
          .map(new IgnoredUserFilter(fragment))
          .flatMap(new FollowStatusMapper(fragment))
          .map(new PrependUserFunc(fragment, keyword)) // insert the current keyword into the result
          .subscribeOn(Schedulers.io()) // request in background thread
          .observeOn(AndroidSchedulers.mainThread()) // update ui in main thread
          .compose(fragment.bindToLifecycle()) // rx life cycle
          .subscribe(new UserListSubscriber(fragment)); // update UI
    }
  }

  @Override
  public void onCompleted() {
  }

  /**
   * Errors from the text stream are dropped.
   */
  @Override
  public void onError(Throwable e) {
  }
}
