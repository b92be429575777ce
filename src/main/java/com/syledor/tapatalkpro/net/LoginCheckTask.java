/*
 * Wraps one ForumLoginRequest built for the given status and call method. execute signs in with
 * the user name and password stored on the status's forum and passes the outcome unchanged to the
 * caller's Callback. The same request object is used again if execute runs more than once.
 */
package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import account.request.ForumLoginRequest;

/**
 * Signs the forum account in again with its stored user name and password (after the CloudFlare
 * page set the forum's cookies) and reports the new status or the failure.
 */
public class LoginCheckTask {

    /**
     * Receives the request's outcome as is: the new status on success, or on failure the error
     * type, the message and duplicatedTid, which is the request's extra value.
     */
    public interface Callback {
        void onSuccess(ForumStatus forumStatus);

        void onFailure(int errorType, String errorMessage, String duplicatedTid);
    }

    public final ForumLoginRequest request;
    public final ForumStatus forumStatus;

    /**
     * The request is built once here, so the context, status and call method stay fixed for the
     * task's life.
     */
    public LoginCheckTask(Context context, ForumStatus forumStatus, MelvodexEngine.CallMethod callMethod) {
        this.forumStatus = forumStatus;
        this.request = new ForumLoginRequest(context, forumStatus, callMethod);
    }

    public void execute(final Callback callback) {
        // The credentials come from forumStatus.melvodexForum, so the status must carry its forum.
        request.login(forumStatus.melvodexForum.getUserName(), forumStatus.melvodexForum.getPassword(), true, false,
                false, new ForumLoginRequest.ForumLoadCallback() {
                    @Override
                    public void onSuccess(ForumStatus status) {
                        callback.onSuccess(status);
                    }

                    @Override
                    public void onFailure(int code, String message, String extra) {
                        callback.onFailure(code, message, extra);
                    }
                }, null);
    }
}
