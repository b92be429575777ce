/*
 * Turns a JSON reply keyed by forum URL into saved forums during onboarding. Each URL in
 * params.forumUrls selects one forum object. That object is parsed, tagged with the account
 * channel, given any user name, display name, password and user id at the same index, reported to
 * AdHelper and saved to storage. Afterwards, if storage still holds no forums, the onboarding
 * entry screen is started and the activity finished; otherwise the callback's onComplete runs. A
 * non-JSON reply or any exception skips onComplete and falls back to the entry screen only when
 * storage is empty.
 */
package app.feed;

import android.content.Intent;

import account.request.ApiClient;
import app.core.PasswordDecoder;
import app.endless.AdHelper;
import app.util.ForumUtils;

import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.melvodex.base.model.MelvodexForum;

import java.net.URLDecoder;

import org.json.JSONObject;

public class OnboardingForumsCallback extends ApiClient.ResponseCallback {
    public final OnboardingParams params;

    public OnboardingForumsCallback(OnboardingParams params) {
        this.params = params;
    }


    @Override
    public void onResponse(Object o) {
        if (o != null && o instanceof JSONObject) {
            JSONObject obj = (JSONObject) o;
            try {
                // The optional lists are read at the same index as forumUrls, so any non-empty
                // list must be at least as long. For example, with three URLs and two user names,
                // index 2 throws and ends the loop, leaving only forums 0 and 1 saved.
                for (int i = 0; i < params.forumUrls.size(); i++) {
                    MelvodexForum forum = ForumUtils.parseForum((JSONObject) obj.get(params.forumUrls.get(i)));
                    forum.setFromByoAccountChannel(params.byoChannel);
                    // Null or empty entries are skipped. Names arrive URL-encoded and are decoded
                    // as UTF-8.
                    if (params.userNames != null && params.userNames.size() > 0 && params.userNames.get(i) != null && !params.userNames.get(i).equals("")) {
                        forum.setUserName(URLDecoder.decode(params.userNames.get(i), "utf-8"));
                    }
                    if (params.displayNames != null && params.displayNames.size() > 0 && params.displayNames.get(i) != null && !params.displayNames.get(i).equals("")) {
                        forum.setDisplayName(URLDecoder.decode(params.displayNames.get(i), "utf-8"));
                    }
                    if (params.passwords != null && params.passwords.size() > 0 && params.passwords.get(i) != null && !params.passwords.get(i).equals("")) {
                        forum.setRawPassword(new String(PasswordDecoder.decode(params.passwords.get(i))));
                    }
                    if (params.userIds != null && params.userIds.size() > 0 && params.userIds.get(i) != null && !params.userIds.get(i).equals("")) {
                        forum.setUserId(params.userIds.get(i));
                    }
                    AdHelper.onForumAdded(params.activity, forum);
                    params.storage.saveForum(forum);
                }

                if (params.storage.getAllForums(params.activity).size() <= 0) {
                    Intent intent = new Intent(params.activity, ObEntryActivity.class);
                    params.activity.startActivity(intent);
                    params.activity.finish();
                } else {
                    params.callback.onComplete();
                }
            } catch (Exception e) {
                if (params.storage.getAllForums(params.activity).size() <= 0) {
                    Intent intent = new Intent(params.activity, ObEntryActivity.class);
                    params.activity.startActivity(intent);
                    params.activity.finish();
                }

            }
        } else {
            if (params.storage.getAllForums(params.activity).size() <= 0) {
                Intent intent = new Intent(params.activity, ObEntryActivity.class);
                params.activity.startActivity(intent);
                params.activity.finish();
            }
        }
    }


}
