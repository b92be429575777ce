/*
 * Sends push-notification preferences to the server. setPushRecommend sends a setting URL through
 * ForumUtils and mirrors the choice into the push remote cache as a boolean. The four-argument
 * updatePushSettings builds an update URL from the forum id, user id and one name/value pair. The
 * settings overload calls it once for each switch.
 */
package app.feed;

import android.content.Context;
import android.content.SharedPreferences;

import app.constants.PushSettingsData;
import app.endless.Analytics;
import app.core.StringUtils;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;

public class PushSettingsStore {
    public Context context;

    public PushSettingsStore(Context context) {
        this.context = context.getApplicationContext();
    }


    public void setPushRecommend(String key, int pushrecommend) {
        String url = ForumUtils.buildAddSettingUrl(context, key, pushrecommend);
        ForumUtils.sendAjaxRequest(context, url, null);

        SharedPreferences.Editor editor = Analytics.getPushRemoteCache(context).edit();
        // Only the value 1 stores true; any other number, such as 0 or 2, stores false.
        editor.putBoolean("pushsetting_recommend_topic", pushrecommend == 1 ? true : false);
        editor.apply();
    }

    public void updatePushSettings(int pushKey, String pushType, String pushValue, String pushPara) {
        String host = "";
        // The address is assembled by the AnalyticsHelper helpers from the server URL, the fid and
        // uid parts, and the pushValue/pushPara pair. With a null context, host stays empty and
        // the check below sends nothing.
        if (context != null) host = AnalyticsHelper.concatFiveStrings(AnalyticsHelper.concatStrStrStr(AnalyticsHelper.concatStrStrStr(ForumUtils.buildServerUrl(context, "https://apis.forumapp.example/api/user/push_settings/update"), "&fid=", "" + pushKey), "&uid=", pushType), "&", pushValue, "=", pushPara);
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        if (!StringUtils.isEmpty(host)) action.getObject(host, null);
    }

    /**
     * Sends each of the forum's push switches under its server type name; null sends nothing.
     */
    public void updatePushSettings(int fid, String uid, PushSettingsData settings) {
        if (settings == null) return;
        updatePushSettings(fid, uid, "pm", String.valueOf(settings.privateMessages));
        updatePushSettings(fid, uid, "sub", String.valueOf(settings.subscribedTopics));
        updatePushSettings(fid, uid, "thank", String.valueOf(settings.likes));
        updatePushSettings(fid, uid, "tag", String.valueOf(settings.mentions));
        updatePushSettings(fid, uid, "newtopic", String.valueOf(settings.newTopics));
        updatePushSettings(fid, uid, "blog", String.valueOf(settings.blogs));
        updatePushSettings(fid, uid, "blog_sub", String.valueOf(settings.subscribedBlogs));
    }

}
