/*
 * Sends a new-session log for one forum, throttled per forum to once every 30 minutes through a
 * timestamp in default SharedPreferences. If the forum status has no user id, it first refreshes
 * user info when the last such refresh is more than 7 days old, and sends directly otherwise. The
 * send step builds a session URL from the forum and push flags and requests it through an ajax
 * action, or, in beta builds, refreshes the push token instead.
 */
package app.network.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import account.request.HttpClient;
import account.request.UserActionRequest;
import app.BaseApplication;
import app.core.LogUtils;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SessionReporter {
    public Context context;
    public ForumStatus forumStatus;
    /**
     * When true, reportSession skips the 30-minute throttle.
     */
    public boolean checked = false;

    public SessionReporter(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public void reportSession(boolean isPUSH, boolean isGuestPush,
                              boolean guestOkay) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            if (!checked) {
                // The key is the forum id followed by a fixed suffix, so each forum throttles
                // separately.
                long sendLogTime = sp.getLong(forumStatus.melvodexForum.getId() + "forum_new_session_log_time_", 0L);
                long nowTime = System.currentTimeMillis();
                long defaultLogTime = 30*60*1000;//半小时只发送一次updateNewSession
                // A log sent 10 minutes ago leaves a gap under 30 minutes and the method returns;
                // after 30 minutes or more it goes on.
                boolean needSendLog = (nowTime - sendLogTime) >= defaultLogTime;
                if (!needSendLog) {
                    return;
                }
            }
        } catch (Exception e) {
        }

        SharedPreferences.Editor editor = sp.edit();
        // Stamps the throttle key with the current time before any send is attempted.
        AnalyticsHelper.putCurrentTime(editor, forumStatus.melvodexForum.getId() + "forum_new_session_log_time_");
        try {
            // Check if uid exit
            if (forumStatus.getUserId() != null && !forumStatus.getUserId().equals("")) {
                // If we already have uid, just send log
                sendSessionLog(isPUSH, isGuestPush, guestOkay);
            } else {
                // Checking if need to refresh uid every 7 days
                long lastTimeCheckUid = sp.getLong("fourm_uid_stored_time_" + forumStatus.melvodexForum.getId(), 0L);
                long now = System.currentTimeMillis();
                boolean needCheck = now - lastTimeCheckUid > 604800000L; // 7 days

                // Need check
                if (needCheck) {
                    // Save check time
                    SharedPreferences.Editor prefsEditor = sp.edit();
                    // The check time is committed before the refresh starts, so a failed refresh
                    // still waits out the full 7 days.
                    prefsEditor.putLong("fourm_uid_stored_time_" + forumStatus.melvodexForum.getId(), now);
                    prefsEditor.commit();

                    // Refresh UID
                    new UserActionRequest(context, forumStatus).getUserInfo(forumStatus.melvodexForum.getUserNameOrDisplayName(), forumStatus.getUserId())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object obj) {
                            // Only a successful refresh leads to the session log; errors and
                            // completion are ignored.
                            UserActionRequest.UserActionEvent result = (UserActionRequest.UserActionEvent) obj;
                            if (result.success) {
                                sendSessionLog(isPUSH, isGuestPush, guestOkay);
                            }
                        }
                    });
                } else {
                    sendSessionLog(isPUSH, isGuestPush, guestOkay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void sendSessionLog(boolean isPUSH, boolean isGuestPush, boolean guestOkay) {
        MelvodexForum forum = forumStatus.melvodexForum;
        String postDataKey;
        // "1" is sent only when guest mode is off and credentials are saved for this forum; every
        // other case sends "0".
        if (guestOkay) {
            postDataKey = "0";
        } else if (ForumUtils.hasSavedCredentials(context, forum)) {
            postDataKey = "1";
        } else {
            postDataKey = "0";
        }


        // Push flags go into the URL as "1" or "0" strings.
        String logUrl = ForumUtils.buildNewSessionUrl(context, forum.getId().toString(), postDataKey, forum.getUserId(), forum.getUserNameOrDisplayName(),
                isPUSH ? "1" : "0", isGuestPush ? "1" : "0");

        // Beta builds skip the session request and only refresh the push token below.
        if (!BaseApplication.isBeta) {
            LogUtils.writeLog("push", "newSession url" + logUrl, 'd');

            // Send update new session url
            OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
            ajaxAction.getObject(logUrl, new HttpClient.ResponseCallback() {
                @Override
                public void onResult(Object object) {
                    if (object != null)
                        LogUtils.writeLog("push", AnalyticsHelper.newStringBuilder("newSession callback").append(object.toString()).toString(), 'd');
                }
            });
        }

        // refresh push token to server (for beta test)
        if (BaseApplication.isBeta) {
            ForumUtils.refreshPushToken(context,forum.getUserId());
        }
    }
}
