/*
 * Hides the soft keyboard of the member-picker search field when the search or enter key is
 * pressed.
 */
package app.search;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

import app.util.ForumUtils;

public class SearchKeyListener implements View.OnKeyListener {
  public final GroupSelectMemberToMessageActivity activity;

  public SearchKeyListener(GroupSelectMemberToMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // The key action is not checked, so both the down and up events of these keys hide the
    // keyboard.
    if ((KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode)) {
      ForumUtils.hideKeyboardFromView(activity, activity.searchInput);
    }
    // Returning false leaves the event unconsumed, so the view's normal key handling still runs.
    return false;
  }
}
