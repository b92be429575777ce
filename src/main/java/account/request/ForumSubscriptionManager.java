package account.request;

import android.content.Context;

import app.core.ColorUtils;
import app.core.StringUtils;
import app.network.request.LoginListener;
import app.util.ForumManager;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;

/**
 * Follows and unfollows subforums. It works either through the forum engine or through the
 * directory API plus the local sytaria table.
 */
public class ForumSubscriptionManager implements LoginListener {
    
    public Context context;
    public SubscriptionListener listener;
    public ForumStatus forumStatus;
    public MelvodexEngine engine;
    public ForumManager store = ForumManager.ForumFollowConfig.INSTANCE;

    public ForumSubscriptionManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Uses the given context if it has no application context.
        this.context = applicationContext != null ? applicationContext : context;
    }

    /**
     * Does nothing when status or sytaria is null. The engine has no listener here, so subscribe
     * results never reach onResult.
     */
    public void subscribe(ForumStatus forumStatus, Sytaria sytaria){
        if (forumStatus == null){
            return;
        }
        if (sytaria == null){
            return;
        }
        this.forumStatus = forumStatus;
        engine = new MelvodexEngine(null,forumStatus,context, null);

        // Requires API level 3 or above and forum subscription support, and a sytaria that can be
        // subscribed and is not sub-only.
        if (forumStatus.getApiLevel() >= 3 && sytaria.canSubscribe() && !sytaria.isSubOnly() && forumStatus.isSubscribeForum()){
            ArrayList<Object> params = new ArrayList<>();

            params.add(sytaria.getSytariaId());
            engine.callAsync("subscribe_forum",params);
        }
    }

    /**
     * The engine reports to this object, so onResult passes the outcome to listener. sytaria must
     * not be null.
     */
    public void unsubscribe(ForumStatus forumStatus, Sytaria sytaria){
        if (forumStatus == null){
            return;
        }
        this.forumStatus = forumStatus;
        engine = new MelvodexEngine(this,forumStatus,context, null);

        if (forumStatus.getApiLevel() >= 3&&forumStatus.isSubscribeForum()){
            ArrayList<Object> params = new ArrayList<>();
            params.add(sytaria.getSytariaId());
            engine.callAsync("unsubscribe_forum",params);
        }
    }

    /**
     * Returns the sytaria's index in the cached list, or -1 for null arguments or an uncached
     * sytaria. The delete request is sent whenever both arguments are non-null.
     */
    public int removeSubscription(MelvodexForum melvodexForum, Sytaria indexBean) {
        if (melvodexForum == null || indexBean == null) {
            return -1;
        } else {
            String fid_str = melvodexForum.getId().toString();
            String sfid = indexBean.getSytariaId();
            String url2 = ForumUtils.buildUrl(this.context, "https://apis.forumhub.example/api/user/sub_forum/delete");
            ForumUtils.sendAjaxRequest(context, AnalyticsHelper.concatFiveStrings(url2, "&fid=", fid_str, "&sfid=", sfid), null);

            ArrayList<Sytaria> indexBeans = ColorUtils.getSytariaList(melvodexForum.getId().intValue());
            if (indexBeans != null) {
                String sytariaId = indexBean.getSytariaId();
                if (ColorUtils.hasSytaria(melvodexForum.getId().intValue(), sytariaId)){
                    int index = indexBeans.indexOf(indexBean);
                    AbstractDao sytariaDao = TkForumDaoCore.getSytariaDao();
                    // The local row is kept, with subscribe set to false.
                    indexBean.setSubscribe(false);
                    sytariaDao.insertOrReplace(indexBean);
                    store.refreshForum(melvodexForum);
                    return index;
                }
            }
            return -1;
        }
    }

    /**
     * Sends the follow request, marks the sytaria subscribed locally and saves the forum. Does
     * nothing when either argument is null.
     */
    public void subscribeForum(MelvodexForum melvodexForum, Sytaria indexBean) {
        if (melvodexForum != null && indexBean != null) {
            String name = StringUtils.urlEncode(indexBean.getName());
            String url = ForumUtils.buildSytariaFollowUrl(this.context, melvodexForum.getId().intValue(), indexBean.getSytariaId(), name, indexBean.isSubOnly().booleanValue(), 1);
            ForumUtils.sendAjaxRequest(context, url, null);

            AbstractDao sytariaDao = TkForumDaoCore.getSytariaDao();
            indexBean.setSubscribe(true);
            sytariaDao.insertOrReplace(indexBean);

            // Read before saveForum, so the follow event is posted only when the forum was not
            // cached before this call.
            boolean isNotCache = store.isNotCached(melvodexForum.getId().intValue());
            store.saveForum(melvodexForum);
            if (isNotCache) {
                refreshForum(melvodexForum);
            }
        }
    }

    public final void refreshForum(MelvodexForum melvodexForum) {
        ForumUtils.postFollowEvent(String.valueOf(melvodexForum.getId()), true);
    }

    /**
     * Always reports logged out. setLoggedIn ignores its argument.
     */
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
    }

    /**
     * Reached after unsubscribe, including the one started by SubscribeStatusListener. Ignored
     * while no listener is set.
     */
    @Override
    public void onResult(EngineResponse response) {
        if (listener == null){
            return;
        }
        if (response.isSuccess()){
            listener.onSubscriptionCallback();
        }else {
            listener.onError();
        }
    }

    public interface SubscriptionListener {
        void onSubscriptionCallback();
        void onError();
    }
}
