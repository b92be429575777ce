/*
 * Stores feed filter switches in the default SharedPreferences as booleans. Each key is a
 * "feedsettings_...|" prefix plus an id. The static methods need no fragment instance. Each batch
 * method returns early on a null or empty list, skips null elements and writes all its keys with
 * one apply. apply updates memory at once and writes to disk in the background.
 */
package app.ui.settings.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

public class FeedSettingsFragment extends PreferenceFragment {


    /**
     * Writes the same key that saveForumSettings derives for a forum, so whichever call runs last
     * decides the value.
     */
    public static void setDisableDiscussion(Context context,String forumId,boolean isChecked) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        String key="feedsettings_disablediscussion|"+forumId;
        editor.putBoolean(key,isChecked);
        editor.apply();
    }

    public static void saveTagSettings(Context context, ArrayList<InterestTag> needsave) {
        if(needsave==null||needsave.size()==0)return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        for (InterestTag tag : needsave) {
            if(tag!=null){
                // For example, the tag "cars" gives the key "feedsettings_tags|cars", holding
                // whether it shows in the feed.
                String key= new StringBuilder("feedsettings_tags|").append(tag.getTag()).toString();
                editor.putBoolean(key, tag.isShowInFeed());
            }
        }
        editor.apply();
    }

    public static void saveSytariaSettings(Context context, ArrayList<FeedSettingSwitchBean> needsave) {
        if(needsave==null||needsave.size()==0)return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        for (FeedSettingSwitchBean sub : needsave) {
            if(sub!=null){
                // Both terms require the new-discussion switch and differ only in the reply
                // switch, so the value equals isSytariaNewDiscussionSwitch(). The reply switch
                // never changes it.
                boolean isSytariaSwitch=sub.isSytariaNewDiscussionSwitch()&&!sub.isReplySwitch()||sub.isSytariaNewDiscussionSwitch()&&sub.isReplySwitch();
                // Ids are joined with no separator. For example, forum "12" and sytaria "3" give
                // "feedsettings_subforums_boolean|123".
                String  infoKey = new StringBuilder("feedsettings_subforums_boolean|").append(sub.getForumId()).append(sub.getSubForumid()).toString();
                editor.putBoolean(infoKey, isSytariaSwitch);
            }
        }
        editor.apply();
    }

    public static void saveForumSettings(Context context, ArrayList<FeedSettingSwitchBean> needsave) {
        if(needsave==null||needsave.size()==0)return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        for (FeedSettingSwitchBean forum : needsave) {
            if(forum!=null){
                // Each forum gets five keys: feed, blogs, trending, new discussion and disable
                // discussion.
                String  infoKey = new StringBuilder("feedsettings_forum|").append(forum.getForumId()).toString();
                editor.putBoolean(infoKey, forum.isFeed());
                editor.putBoolean("feedsettings_blogs|" + forum.getForumId(), forum.isBlogSwitch());
                editor.putBoolean("feedsettings_trendingdiscussion|" + forum.getForumId(), forum.isTrendingSwitch());
                editor.putBoolean("feedsettings_newdiscussion|" + forum.getForumId(), forum.isNewDiscussionSwitch());
                // Disable discussion is true only when both discussion switches are off. For forum
                // "7" with trending false and new discussion false,
                // "feedsettings_disablediscussion|7" becomes true. Either switch being on makes it
                // false.
                if(!forum.isTrendingSwitch()&&!forum.isNewDiscussionSwitch())
                    editor.putBoolean(new StringBuilder("feedsettings_disablediscussion|").append(forum.getForumId()).toString(),true);
                else
                    editor.putBoolean(new StringBuilder("feedsettings_disablediscussion|").append(forum.getForumId()).toString(),false);
            }
        }
        editor.apply();
    }
}
