/*
 * Carries one topic feed's data: the topic list and count, posting and upload permissions, search
 * identifiers and extra rows, plus a static rule choosing the user name shown for a feed topic.
 */
package app.topic.feed;

import com.melvodex.postlib.model.Topic;

import app.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SytariaState {

	public int totalTopicNum;
	public List<Topic> topics;
	public boolean canPost;
	public String keyword = "";
	public ArrayList<HashMap<String, Object>> extras = null;

	/**
	 * Creates the list on the first call, so callers get a non-null list even though the field
	 * starts null.
	 */
	public ArrayList<HashMap<String, Object>> getExtras() {
		if (extras == null) {
			extras = new ArrayList<HashMap<String, Object>>();
		}
		return extras;
	}

	public boolean requirePrefix;
	public boolean canCreatePoll;
	public boolean canUpload;
	public long timestamp;
	public String searchId;
	
	public String searchKey;
	/**
	 * Checks run in order and the first match wins: like and thank feeds prefer the tt user name
	 * unless it is empty or the topic is a forum feed, else the follow user name.
	 */
	public static String getFeedUserName(Topic item) {

		String userName = "";
		if ("like_post".equals(item.getFeedType()) || "thank_post".equals(item.getFeedType())) {
			if (!StringUtils.isEmpty(item.getTtUserName()) && !item.isForumFeedTopic()) {
				userName = item.getTtUserName();
			} else {
				userName = item.getFollowUserName();
			}
		} else if ("subscribe_forum".equals(item.getFeedType()) || "subscribe_topic".equals(item.getFeedType())) {
			userName = !StringUtils.isEmpty(item.getLastPosterDisplayName()) ? item.getLastReplyAuthorName() : item.getAuthorName();
		} else if (item.isUserFeedTopic() && item.getTtAuid() > 0 && !StringUtils.isEmpty(item.getTtUserName())) {
			userName = item.getTtUserName();
		} else if (StringUtils.isNotEmpty(item.getAuthorDisplayNameOrUserName())) {
			userName = item.getAuthorDisplayNameOrUserName();
		} else if (!StringUtils.isEmpty(item.getLastPosterDisplayName())) {
			userName = item.getLastPosterDisplayName();
		} else {
			userName = item.getLastPosterName();
		}
		
		return userName;
	}
}
