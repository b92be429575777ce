/*
 * Turns one card object of the feed JSON into a model. parseData copies the card's header fields
 * and maps its two action names to CardActionName values. It then parses each entry of "data" with
 * the parser that fits the card type, skipping entries that are not objects or that the parser
 * rejects. dataList is a raw list, so readers must use feedType to know whether it holds forums,
 * InterestTag objects or blog items.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import app.feed.helper.FeedHelper;
import app.util.ForumUtils;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recommendation card of the feed (recommended forums, people, trending list, blogs, gallery,
 * trending tags, categories): its title line and the items it lists.
 */
public class FeedRecommendDataModel implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it breaks the reading of cards serialized
     * earlier.
     */
    public static final long serialVersionUID = -7092278114853301975L;

    public String feedType;
    public String forumID;
    public String forumName;
    public String title;
    public String subTitle;
    public String startTime;
    public String endTime;
    public String iconUrl;
    public CardActionName headMoreActionName;
    public CardActionName seeMoreActionName;
    /**
     * Starts empty, so a card without "data" still gives a non-null, empty list.
     */
    public ArrayList dataList = new ArrayList();

    /**
     * Reads one card of the feed; its items come from "data": forums for "recommend_forums", tags
     * for "trend_tags" and "category", blog or topic items otherwise. Null when the card has no
     * type.
     */
    public static FeedRecommendDataModel parseData(Context context, JSONObject item, JSONObject feedObj) {
        if (item == null) {
            return null;
        }
        FeedRecommendDataModel model = new FeedRecommendDataModel();
        // The empty default lets a missing type and an empty type be caught by the same length
        // check.
        model.feedType = item.optString("feed_type", "");
        // The type decides which parser fills dataList, so a card without a type is not read at
        // all.
        if (model.feedType.length() == 0) {
            return null;
        }
        // A card without "fid" gets the forum id "global".
        model.forumID = item.optString("fid", "global");
        model.forumName = item.optString("forum_name", "");
        model.title = item.optString("title", "");
        model.subTitle = item.optString("sub_title", "");
        model.startTime = item.optString("start_time", "");
        model.endTime = item.optString("end_time", "");
        model.iconUrl = item.optString("icon", "");
        // A missing or unknown action name gives null, so callers must check these fields before
        // using them.
        model.headMoreActionName = actionOf(item.optString("head_more_action", ""));
        model.seeMoreActionName = actionOf(item.optString("see_more_action", ""));
        JSONArray data = item.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                // Entries that are not JSON objects are skipped and do not stop the rest of the
                // card from being read.
                if (obj == null) {
                    continue;
                }
                Object parsed;
                // Type strings are compared exactly, so a type in a different case takes the
                // blog-item branch.
                if ("recommend_forums".equals(model.feedType)) {
                    parsed = ForumUtils.parseForum(obj);
                } else if ("trend_tags".equals(model.feedType) || "category".equals(model.feedType)) {
                    parsed = InterestTag.getTag(obj);
                } else {
                    parsed = FeedHelper.parseBlogListItem(obj);
                }
                // Items for which a parser returns null are dropped, so dataList can be shorter
                // than "data".
                if (parsed != null) {
                    model.dataList.add(parsed);
                }
            }
        }
        return model;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getForumID() {
        return forumID;
    }

    public void setForumID(String forumID) {
        this.forumID = forumID;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public ArrayList getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }

    /** The card action the backend names, or null for an unknown or empty name. */
    static CardActionName actionOf(String name) {
        // Compares against each constant's exact, case-sensitive name. Unlike valueOf, an unknown
        // name gives null instead of throwing.
        for (CardActionName action : CardActionName.values()) {
            if (action.name().equals(name)) return action;
        }
        return null;
    }
}
