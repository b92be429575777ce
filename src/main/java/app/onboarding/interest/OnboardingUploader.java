/*
 * Sends the user's forum choices to the server and, after sign-in, turns the forums cached during
 * onboarding into followed forums. uploadForums and followForums both read the cache through
 * ForumCache; only uploadForums also includes forums already followed.
 */
package app.onboarding.interest;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import app.endless.AdHelper;
import app.core.StringUtils;
import app.util.ForumManager;
import app.util.ForumUtils;
import account.request.AjaxCallback;

import java.util.ArrayList;

public class OnboardingUploader {
    
    public static void uploadForums(Context context) {
        ArrayList<MelvodexForum> forums = ForumManager.ForumFollowConfig.instance.getAllForums(context);
        // Cached onboarding forums are inserted at the front, ahead of the followed ones, before
        // the list is serialized.
        forums.addAll(0, ForumCache.ForumCacheHolder.instance.getForums(context));
        if (forums.size() == 0) {
            // no forums followed
            return;
        }

        String forumsData = AdHelper.buildForumData(forums);
        String subscribeUrl = ForumUtils.buildServerUrl(context, "https://sso.example/api/onboarding/subscribe");
        // The data parameter is appended only when the serialized string is non-empty; the null
        // callback means the response is not handled here.
        ForumUtils.sendAjaxRequest(context, (!StringUtils.isEmpty(forumsData)) ? (subscribeUrl + "&data=" + forumsData) : subscribeUrl, (AjaxCallback) null);
    }
    
    /** After an app-account sign-in the forums picked during onboarding become followed. */
    public static void onLoginSucceeded(Context context) {
        followForums(context);
    }

    public static void followForums(Context context) {
        ArrayList<MelvodexForum> forums = ForumCache.ForumCacheHolder.instance.getForums(context);
        if (forums.size() == 0) {
            return;
        }
        ForumManager forumFollowConfig = ForumManager.ForumFollowConfig.instance;
        for (MelvodexForum forum : forums) {
            forumFollowConfig.saveForum(forum);
        }
    }
}
