/*
 * Carries the inputs of one onboarding import: the activity to navigate from, the account channel,
 * a completion callback and per-forum lists. Storage defaults to the shared ForumFollowConfig
 * instance.
 */
package app.feed;

import android.app.Activity;

import app.util.ForumManager;

import java.util.ArrayList;

public class OnboardingParams {
    public Activity activity;
    public String byoChannel;
    public OnboardingCallback callback;
    /**
     * Each index identifies one forum. The other lists are read at the same index and may be left
     * empty.
     */
    public ArrayList<String> forumUrls = new ArrayList();
    public ArrayList<String> userIds = new ArrayList<String>();
    public ArrayList<String> userNames = new ArrayList<String>();
    public ArrayList<String> displayNames = new ArrayList<String>();
    public ArrayList<String> passwords = new ArrayList<String>();
    public ForumManager storage = ForumManager.ForumFollowConfig.instance;
    public String tag=null;
    public String channelName="";
    public String note="";

    public OnboardingParams(Activity activity, String byoChannel, OnboardingCallback callback) {
        this.activity = activity;
        this.byoChannel = byoChannel;
        this.callback = callback;
    }

    public interface OnboardingCallback {
        void onComplete();
    }
}
