/*
 * Keeps the ad context for one screen: forum status, topic, place, the subforum chain and every
 * ForumAdManager made for it. The constructor resolves the user's ad status from session and forum
 * rules. createLoader stamps that status and the current sytaria strings on each new manager, and
 * releaseLoaders destroys them all. The static queries read cached TkForumAd rows by forum and
 * place, from the forum model or the DAO.
 */
package app.ads.display;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumAdDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import app.core.StringUtils;
import app.util.ForumUtils;
import app.constants.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad settings for one screen. The ad status is computed once, in the constructor, and handed to
 * every ad manager made by createLoader. Sytaria strings are pushed to those managers whenever
 * they change.
 */
public class ForumSettings {
    public Context context;
    /**
     * Stays -1 until the constructor's last step sets the resolved code.
     */
    public int adStatus;
    public ForumStatus forumStatus;
    public FunctionConfig functionConfig;
    /**
     * 0 means not yet resolved; getFrequency fills it on first use and never leaves it at 0.
     */
    public int frequency = 0;
    public ArrayList<Sytaria> subforums;
    public Topic topic;
    /**
     * Comma-joined ids built by updateSubforums; null until a non-empty subforum list arrives.
     */
    public String sytariaIds;
    public String sytariaKeys;
    public String sytariaNames;
    public String place;
    /**
     * Managers made by createLoader; updateSubforums pushes new strings to each, and
     * releaseLoaders destroys and clears them.
     */
    public ArrayList<ForumAdManager> adUnits = new ArrayList<>();

    public ForumSettings(Context context, ForumStatus forumStatus, String place) {
        this(context, forumStatus, null, null, place);
    }

    public ForumSettings(Context context, ForumStatus forumStatus, ArrayList<Sytaria> subforums,
                         Topic topic, String place) {
        this.adStatus = -1;
        this.context = context;
        this.forumStatus = forumStatus;
        this.subforums = subforums;
        this.topic = topic;
        this.place = place;
        // A null subforums argument becomes an empty list. Passed subforums set the sytaria
        // strings at once; otherwise they stay null until updateSubforums gets data.
        updateSubforums(this.subforums = subforums != null ? subforums : new ArrayList<>());
        this.functionConfig = FunctionConfig.getFunctionConfig(context);

        // 1: decided by the user session, 2: forum lets this user drop ads, 3: ads shown, -1: no forum data
        int adsInfo = 1;
        UserSession userSession = UserSession.getInstance();
        // VIP, premium or ad-free users keep status 1, and no forum checks run.
        if (userSession.isVip() || userSession.isPremium() || userSession.isAdFree()) {
            adsInfo = 1;
        } else if (userSession.isAdsEnabled()
                || System.currentTimeMillis() - UserSession.getInstance().getCreatedTime() * 1000L > 2592000L) {
            // Reached only when the session has ads enabled or the created-time test passes;
            // otherwise the status stays 1.
            MelvodexForum melvodexForum = forumStatus != null ? forumStatus.melvodexForum : null;
            // A forum status without its forum model gives -1, while a null forum status falls to
            // the final else and gives 3.
            if (forumStatus != null && melvodexForum == null) {
                adsInfo = -1;
            } else if (melvodexForum != null && melvodexForum.getTkForum().getCanRemoveAd()) {
                // With no disabled groups the status stays 2. Example: disabled groups "4,9" and a
                // logged-in user in groups 2 and 9 keep 2, but a user in groups 2 and 5 gets 3.
                adsInfo = 2;
                if (!StringUtils.isEmpty(forumStatus.getAdsDisabledGroup())) {
                    List<String> groups = StringUtils.splitToList(forumStatus.getAdsDisabledGroup());
                    if (forumStatus.isLogin() && !ForumUtils.isCollectionEmpty(forumStatus.getUserGroupId())) {
                        adsInfo = 3;
                        for (String id : forumStatus.getUserGroupId()) {
                            if (groups.contains(id)) {
                                adsInfo = 2;
                                break;
                            }
                        }
                    } else if (forumStatus.isLogin() || StringUtils.isEmpty(forumStatus.getGuestGroupId())
                            || !groups.contains(forumStatus.getGuestGroupId())) {
                        // Reached for a logged-in user with no group ids, or a guest whose guest
                        // group is empty or unlisted; only a guest whose group is listed keeps 2.
                        adsInfo = 3;
                    }
                }
            } else {
                adsInfo = 3;
            }
        }
        this.adStatus = adsInfo;
    }

    public final void updateSubforums(ArrayList<Sytaria> subforums) {
        // A null or empty list changes nothing, so earlier strings and managers keep their values.
        if (ForumUtils.isCollectionEmpty(subforums)) {
            return;
        }
        ArrayList<Sytaria> copy = new ArrayList<>(subforums);
        StringBuilder ids = new StringBuilder();
        StringBuilder keys = new StringBuilder();
        StringBuilder names = new StringBuilder();
        boolean first = true;
        for (Sytaria item : copy) {
            // The comma goes before every item but the first. For example, subforums 3 "News" and
            // 7 "Help" give ids 3,7, keys n3,n7 and names News,Help.
            if (first) {
                first = false;
            } else {
                ids.append(",");
                keys.append(",");
                names.append(",");
            }
            ids.append(item.getSytariaId());
            keys.append("n").append(item.getSytariaId());
            names.append(item.getName());
        }
        sytariaIds = ids.toString();
        sytariaKeys = keys.toString();
        sytariaNames = names.toString();
        // Managers made before this call get the new strings; later ones copy them in
        // createLoader.
        if (!ForumUtils.isCollectionEmpty(adUnits)) {
            for (ForumAdManager item : adUnits) {
                item.sytariaIds = sytariaIds;
                item.sytariaKeys = sytariaKeys;
                item.sytariaNames = sytariaNames;
            }
        }
    }

    /**
     * The settings place and the per-loader place are both passed on. The sytaria strings are
     * copied now and are refreshed later only by updateSubforums.
     */
    public ForumAdManager createLoader(String place) {
        // Re-created if nulled, so every new manager is still tracked for updateSubforums and
        // releaseLoaders.
        if (adUnits == null) {
            adUnits = new ArrayList<>();
        }
        ForumAdManager adUnit = new ForumAdManager(context,
                forumStatus, topic, this.place, place, functionConfig, adStatus);
        adUnits.add(adUnit);
        adUnit.sytariaIds = sytariaIds;
        adUnit.sytariaKeys = sytariaKeys;
        adUnit.sytariaNames = sytariaNames;
        return adUnit;
    }

    public void releaseLoaders() {
        if (adUnits != null) {
            for (ForumAdManager item : adUnits) {
                // Each destroy is wrapped, so an exception from one manager does not stop the rest
                // from being destroyed.
                try {
                    item.destroy();
                } catch (Exception e) {
                }
            }
            // Cleared afterwards, so later updateSubforums calls no longer reach destroyed
            // managers.
            adUnits.clear();
        }
    }

    public int getFrequency() {
        // Resolved once from the first cached ad for this place. A first ad with frequency 8 gives
        // 8. No cached ads, or a first frequency of 0, gives the default 5.
        if (frequency == 0) {
            List<TkForumAd> cachedAds = queryAds(forumStatus, place);
            frequency = ForumUtils.isNotEmpty(cachedAds) ? cachedAds.get(0).getFrequency() : 0;
            if (frequency == 0) {
                frequency = 5;
            }
        }
        return frequency;
    }

    public static List<TkForumAd> queryFeedAds() {
        // Looked up with forum id 0 and place feed, independent of any forum; the DAO result is
        // returned directly.
        return TkForumDaoCore.getTkForumAdDao().queryBuilder()
                .where(TkForumAdDao.Properties.ForumId.eq(0L),
                        TkForumAdDao.Properties.Place.eq("feed"))
                .list();
    }

    /**
     * "feed" ignores the forum status. For topic_detail and topic_list, the list held on
     * melvodexForum is used first. Otherwise the list is loaded from the DAO and kept on the forum
     * when non-empty. Other places return an empty list. Every path except feed returns a new
     * list.
     */
    public static List<TkForumAd> queryAds(ForumStatus forumStatus, String place) {
        ArrayList<TkForumAd> tkForumAds = new ArrayList<>();
        if ("feed".equals(place)) {
            return queryFeedAds();
        }
        if (forumStatus == null || forumStatus.melvodexForum == null) {
            return tkForumAds;
        }
        ArrayList<TkForumAd> mplTkForumAdList = new ArrayList<>();
        int fid = forumStatus.getId();
        if ("topic_detail".equals(place)) {
            // An empty list on the model triggers a DAO load. A non-empty result is kept on the
            // model, while an empty one leaves the model unchanged, so the next call queries
            // again.
            if (ForumUtils.isCollectionEmpty(forumStatus.melvodexForum.mTkForumTopicDetailAdList)) {
                ArrayList<TkForumAd> cachedAdList = new ArrayList<TkForumAd>(
                        TkForumDaoCore.getTkForumAdDao().queryBuilder()
                                .where(TkForumAdDao.Properties.ForumId.eq(fid),
                                        TkForumAdDao.Properties.Place.eq("topic_detail"))
                                .list());
                if (ForumUtils.isNotEmpty(cachedAdList)) {
                    mplTkForumAdList.addAll(cachedAdList);
                    // Here the working list itself is kept on the model, while topic_list keeps
                    // the DAO copy; callers get tkForumAds either way.
                    forumStatus.melvodexForum.mTkForumTopicDetailAdList = mplTkForumAdList;
                }
            } else {
                mplTkForumAdList.addAll(forumStatus.melvodexForum.mTkForumTopicDetailAdList);
            }
        } else if ("topic_list".equals(place)) {
            if (ForumUtils.isCollectionEmpty(forumStatus.melvodexForum.mForumTopicAdList)) {
                ArrayList<TkForumAd> cachedAdList = new ArrayList<TkForumAd>(
                        TkForumDaoCore.getTkForumAdDao().queryBuilder()
                                .where(TkForumAdDao.Properties.ForumId.eq(fid),
                                        TkForumAdDao.Properties.Place.eq("topic_list"))
                                .list());
                if (ForumUtils.isNotEmpty(cachedAdList)) {
                    mplTkForumAdList.addAll(cachedAdList);
                    forumStatus.melvodexForum.mForumTopicAdList = cachedAdList;
                }
            } else {
                mplTkForumAdList.addAll(forumStatus.melvodexForum.mForumTopicAdList);
            }
        }
        // Copying into tkForumAds means callers never receive the list held on the forum model.
        if (ForumUtils.isNotEmpty(mplTkForumAdList)) {
            tkForumAds.addAll(mplTkForumAdList);
        }
        return tkForumAds;
    }
}
