/*
 * Forum-load callback for the sytaria list activity: on success it puts the status in the status
 * manager's map under its id, stores it on the activity, then calls the activity's sytaria loader
 * with the forum and status.
 */
package app.ui.settings.push;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;
import com.melvodex.base.forum.ForumStatus;

import app.core.ForumRequest;
import app.core.ForumStatusManager;

import java.util.ArrayList;

public class SytariaLoadCallback implements ForumRequest.ForumLoadCallback {

	public final AllSytariaListActivity activity;

	public SytariaLoadCallback(AllSytariaListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Errors leave the activity unchanged.
	 */
	@Override
	public void onError(int code, String error) {

	}

	@Override
	public void onSuccess(ForumStatus forumStatus) {
		ForumStatusManager.Holder.instance.statusMap.put(forumStatus.getId(), forumStatus);
		activity.forumStatus = forumStatus;
		if (activity.followMode) {
			new ArrayList<>();
			activity.getApplicationContext();
			activity.forumStatus.getForumId();
		}
		activity.sytariaLoader.load(activity.melvodexForum, activity.forumStatus, false);
	}
}
