/*
 * Reads and updates a user's push notification settings on the server. The forum id comes from the
 * current forum once, in the constructor, and is used to build per-forum preference keys.
 * fetchPushSettings does its work inside parseResponse, copying each setting present in the reply
 * into the push remote cache preferences, while onResponse does nothing. updatePushSetting sends
 * one key and value and does not read the reply.
 */
package app.feed;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvodex.base.network.action.OkTkAjaxAction;

import account.request.AjaxCallback;
import account.request.HttpClient.ResponseCallback;
import app.core.JsonFieldReader;
import app.core.JsonWrapper;
import app.core.StringUtils;
import app.endless.Analytics;
import app.network.request.ApiResponse;
import app.util.ForumManager;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import org.json.JSONObject;

public class UserSessionSaver {
    public Context context;
    public int forumId;

    public UserSessionSaver(Context context){
        this.context = context.getApplicationContext();
        // Fixed at construction, so a later change of current forum is not reflected in the keys.
        forumId = ForumManager.ForumFollowConfig.INSTANCE.getCurrentForum(context).getId();
    }

    public void fetchPushSettings(String userId) {
        // No request is made without a user id.
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        int aid = Integer.valueOf("00000");
        String tkUrl = ForumUtils.buildApiUrl(context, new StringBuilder("https://api.forumhub.example/api/user/byo_push_settings/get").toString());
        // aid and uid are appended with '&' after whatever buildApiUrl returns, and the user id is
        // not encoded.
        tkUrl = new StringBuilder(tkUrl).append("&aid=").append(aid).append("&uid=").append(userId).toString();

        OkTkAjaxAction okTkAjaxAction = new OkTkAjaxAction(context);
        okTkAjaxAction.getObject(tkUrl, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean) {

            }

            @Override
            public Object parseResponse(Object data) {
                ApiResponse response = ApiResponse.parse(data);
                // An invalid response stores nothing and parses to false.
                if (!ApiResponse.isValid(response)) {
                    return false;
                }
                JSONObject jsonObject = response.data;
                JSONObject settingsObj = jsonObject.optJSONObject("settings");
                JsonWrapper reader = new JsonWrapper(settingsObj);
                SharedPreferences.Editor editor = Analytics.getPushRemoteCache(context).edit();
                // Each setting is written only when the settings object has that field, so absent
                // ones keep their cached values. A missing settings object writes nothing but
                // still parses to true. Server fields and keys differ: thank is stored under a key
                // built from pushsetting_like, and tag under one built from pushsetting_metion,
                // each combined with the forum id by appendIntStr.
                if (reader.json == null ? false : reader.json.has("all"))
                    AnalyticsHelper.putBooleanFromPref(true, reader, "all", editor, AnalyticsHelper.appendIntStr(new StringBuilder(), forumId, "pushsetting_forum"));
                if (reader.json == null ? false : reader.json.has("pm"))
                    AnalyticsHelper.putBooleanFromPref(true, reader, "pm", editor, AnalyticsHelper.appendIntStr(new StringBuilder(), forumId, "pushsetting_pm"));
                if (reader.json == null ? false : reader.json.has("thank"))
                    AnalyticsHelper.putBooleanFromPref(true, reader, "thank", editor, AnalyticsHelper.appendIntStr(new StringBuilder(), forumId, "pushsetting_like"));
                if (reader.json == null ? false : reader.json.has("sub"))
                    AnalyticsHelper.putBooleanFromPref(true, reader, "sub", editor, AnalyticsHelper.appendIntStr(new StringBuilder(), forumId, "pushsetting_subscribed"));
                if (reader.json == null ? false : reader.json.has("tag"))
                    AnalyticsHelper.putBooleanFromPref(true, reader, "tag", editor, AnalyticsHelper.appendIntStr(new StringBuilder(), forumId, "pushsetting_metion"));
                if (reader.json == null ? false : reader.json.has("newtopic"))
                    AnalyticsHelper.putBooleanFromPref(true, reader, "newtopic", editor, AnalyticsHelper.appendIntStr(new StringBuilder(), forumId, "pushsetting_newtopic"));
                if (reader.json == null ? false : reader.json.has("blog"))
                    AnalyticsHelper.putBooleanFromPref(true, reader, "blog", editor, AnalyticsHelper.appendIntStr(new StringBuilder(), forumId, "pushsetting_blog"));
                // recommend is stored under a fixed key without the forum id, so one value is
                // shared across forums.
                if (reader.json == null ? false : reader.json.has("recommend"))
                    AnalyticsHelper.putBooleanFromPref(true, reader, "recommend", editor, "pushsetting_recommend_topic");
                // All copied fields are applied in one edit, after every present field has been
                // handled.
                editor.apply();
                return true;
            }
        });
    }

    public void updatePushSetting(String userId, String key, int value) {
        // Both the user id and the key must be non-empty, or nothing is sent.
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(key)) {
            int aid = Integer.valueOf("00000");
            String url = ForumUtils.buildApiUrl(context, new StringBuilder("https://api.forumhub.example/api/user/byo_push_settings/update").toString());
            url = new StringBuilder(url).append("&aid=").append(aid).append("&uid=").append(userId).toString();
            // The setting is appended as key=value; for example, key pm with value 1 adds "&pm=1".
            url = new StringBuilder(String.valueOf(url)).append("&").append(key).append("=").append(value).toString();
            // With a null callback the reply is not read, and the cached settings are not updated
            // here.
            ForumUtils.sendAjaxRequest(context, url, (AjaxCallback) null);
        }
    }
}
