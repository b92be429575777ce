/*
 * Puts a made-up user for the typed keyword at the top of a user search result when no returned
 * user already has exactly that name.
 */
package app.search;

import com.melvodex.base.model.UserBean;

import java.util.List;

import app.util.ForumUtils;
import rx.functions.Func1;

public class PrependUserFunc implements Func1 {
  public final UserListFragment fragment;
  public final String keyword;

  public PrependUserFunc(UserListFragment fragment, String keyword) {
    this.fragment = fragment;
    this.keyword = keyword;
  }

  @Override
  public List<UserBean> call(Object o) {
    List<UserBean> users = (List<UserBean>) o;
    // When ForumUtils.isNotEmpty is false, the result comes back unchanged and no keyword row is
    // added.
    if (ForumUtils.isNotEmpty(users)) {
      boolean exactMatch = false;
      for (UserBean user : users) {
        // The comparison is exact and case-sensitive. For keyword "ann" with users "Ann" and
        // "anna" there is no match, so the result becomes "ann", "Ann", "anna".
        if (user.getForumUserDisplayNameOrUserName().equals(keyword)) {
          exactMatch = true;
          break;
        }
      }
      if (!exactMatch) {
        // The added user carries only the keyword as its display name and the fragment's forum id.
        // The input list itself is changed and returned.
        UserBean exactUser = new UserBean();
        exactUser.setForumUserDisplayName(keyword);
        exactUser.setFid(fragment.forumStatus.getId());
        users.add(0, exactUser); // append to top position if not contains
      }
      return users;
    } else {
      return users;
    }
  }
}
