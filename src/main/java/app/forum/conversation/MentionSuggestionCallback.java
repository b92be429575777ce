/*
 * Handles member lists returned by the engine for mention suggestions: parseUserList turns the
 * response's list array into UserBean objects, onResult merges them into a MentionCompletion
 * screen, and the static toFetchResult wraps the same parse into an online-users result. onResult
 * only touches the screen when mentionTarget is set, the weakly held activity is alive and not
 * destroyed, and the query stored here still equals the trimmed text being typed, so answers to
 * older queries are dropped. Local users come first in the rebuilt list.
 */
package app.forum.conversation;

import android.content.Context;

import android.app.Activity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.ErrorLogger;
import app.core.ForumMapParser;
import app.core.ListUtils;
import app.feed.OnlineUsersFetcher;
import app.network.request.LoginListener;
import app.tokenview.FilterableAdapter;
import app.util.ForumUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MentionSuggestionCallback implements LoginListener {

	public Context appContext;

	public ForumStatus forumStatus;

	public MentionTarget mentionTarget;

	public String query;

	public MentionSuggestionCallback(ForumStatus forumStatus, Context appContext) {
		this.forumStatus = forumStatus;
		// Only the application context is held, so this callback does not keep a screen's context
		// alive.
		this.appContext  = appContext.getApplicationContext();
	}

	public int mentionCount;
	public int        retryCount;

	/**
	 * Unlike onResult, no parse exception is caught here, so a malformed response reaches the
	 * caller; success, message and reason are copied from the response even when the list is
	 * empty.
	 */
	public static OnlineUsersFetcher.OnlineUsersResult toFetchResult(MentionSuggestionCallback callback, EngineResponse response) {
		ArrayList<UserBean> users = callback.parseUserList(response);
		OnlineUsersFetcher.OnlineUsersResult result = new OnlineUsersFetcher.OnlineUsersResult();
		result.success = response.isSuccess();
		result.errorMessage = response.getErrorMessage();
		result.resultReason = response.getResultReason();
		result.users = users;
		return result;
	}

	@Override
	public void onResult(EngineResponse response) {
		List<UserBean> atUserList = null;
		// A parse failure is swallowed and leaves atUserList null.
		try {
			atUserList = parseUserList(response);
		}
		catch (Exception e) {
		}

		if (mentionTarget != null) {
			String resultText = "";
			try {
				HashMap responseMap = (HashMap) response.getResponse();
				ForumMapParser mapParser = new ForumMapParser(responseMap);
				resultText = mapParser.getString("result_text", "");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			String currentQuery = query;
			// mentionTarget must be a MentionCompletion, since the cast throws for any other
			// implementation.
			MentionCompletion activity = (MentionCompletion) mentionTarget;
			WeakReference<Activity> activityRef = activity.activityRef;
			if (activityRef != null && activityRef.get() != null && !activity.activityRef.get().isDestroyed()) {
				CharSequence mentionQuery = activity.mentionQuery;
				// only apply results that still match the text being typed
				if (mentionQuery != null && mentionQuery.toString().trim().equals(currentQuery)) {
					// The shared list is rebuilt from scratch on each answer: cleared, refilled
					// with local users, then extended.
					activity.mentionUsers.clear();
					activity.mentionUsers.addAll(activity.localMentionUsers);
					ArrayList<UserBean> newUsers = new ArrayList<>();
					if (!ForumUtils.isCollectionEmpty(atUserList)) {
						// append fetched users that are not already among the local ones
						for (UserBean user : atUserList) {
							boolean known = false;
							for (UserBean localUser : activity.localMentionUsers) {
								// Users are matched by numeric forum user id; for example local
								// ids 5 and 9 with fetched 9 and 12 give the list 5, 9, 12.
								if (user.getFuid() == localUser.getFuid()) {
									known = true;
									break;
								}
							}
							if (!known) {
								newUsers.add(user);
							}
						}
						activity.mentionUsers.addAll(newUsers);
					}
					FilterableAdapter adapter = activity.mentionAdapter;
					if (adapter != null) {
						// The filter's copy is refreshed first, then the filter is run again with
						// the trimmed query so the adapter reflects the rebuilt list.
						activity.mentionAdapter.notifyDataSetChanged();
						adapter.getFilter().filter(activity.mentionQuery.toString().trim());
					}
				}
			}
		}
	}

	public final ArrayList<UserBean> parseUserList(EngineResponse response) {
		ArrayList<UserBean> atUserList = new ArrayList<>();
		if (response == null) {
			return atUserList;
		}
		HashMap map = (HashMap) response.getResponse();
		// A response without a list key yields an empty list rather than null.
		if (!map.containsKey("list")) {
			return atUserList;
		}
		Object[] userArray = (Object[]) map.get("list");

		int size = userArray.length;
		for (int i = 0; i < size; ++i) {
			HashMap userMap = (HashMap) userArray[i];
			UserBean item = new UserBean();
			String uid = (String) userMap.get("user_id");
			item.setFid(forumStatus.getId());
			try {
				// A non-numeric user_id is logged and the bean is still added without a parsed
				// forum user id.
				item.setFuid(Integer.parseInt(uid));
			}
			catch (NumberFormatException e1) {
				ErrorLogger.log(5, "i", e1);
			}
			String userDisplayName = "";
			try {
				// Name keys are tried in the order user_name, username, post_author_name, and the
				// chosen value fills both the display name and the username.
				if (userMap.containsKey("user_name")) {
					userDisplayName = ListUtils.asString(userMap.get("user_name"));
				}
				else if (userMap.containsKey("username")) {
					userDisplayName = ListUtils.asString(userMap.get("username"));
				}
				else {
					userDisplayName = ListUtils.asString(userMap.get("post_author_name"));
				}
				item.setForumUserDisplayName(userDisplayName);
				item.setForumUsername(userDisplayName);
			}
			catch (Exception e) {
			}
			item.setForumAvatarUrl((String) userMap.get("icon_url"));
			atUserList.add(item);
		}
		return atUserList;
	}
	/**
	 * isLoggedIn always reports false and setLoggedIn ignores its argument.
	 */
	@Override
	public boolean isLoggedIn() {
		return false;
	}
	@Override
	public void setLoggedIn(boolean loggedIn) {
	}

	public interface MentionTarget {

	}
}
