/*
 * Last stage of loadSubforums. It compares the shared subforums with the forum data stored locally
 * for this forum and moves entries missing there into removedSubforums. When removedSubforums is
 * non-empty, the remaining entries are written back to the DAO, sent to the sub_forum add
 * endpoint, and the forum is saved through the ForumSubscriptionManager store. It always emits the
 * shared list.
 */
package app.forum.subscribe;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;

import app.core.StringUtils;
import account.request.AjaxCallback;
import account.request.ForumSubscriptionManager;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

import rx.Emitter;
import rx.functions.Action1;

public class SytariaSyncer implements Action1<Emitter<ArrayList<Sytaria>>> {
    public final SubscribedForumsRequest loader;

    public SytariaSyncer(SubscribedForumsRequest loader) {
        this.loader = loader;
    }

    @Override public void call(Emitter<ArrayList<Sytaria>> emitter) {

        //checking data fetched from remote is subscribed in local.
        ArrayList<Sytaria> localSubedForums = TkForumDaoCore.getSytariaDao().fetchForumData(loader.forumStatus.getId());
        // If local forum data is empty, no entry is marked for removal in this pass.
        if (!ForumUtils.isCollectionEmpty(localSubedForums)) {
            for (Sytaria topicForum : loader.subforums) {
                if (!localSubedForums.contains(topicForum)) {
                    loader.removedSubforums.add(topicForum);
                }
            }
        }

        if (!ForumUtils.isCollectionEmpty(loader.removedSubforums)) {
            // removeAll uses Sytaria equality, so every entry equal to a marked one is dropped.
            loader.subforums.removeAll(loader.removedSubforums);
            // reset subforums in local.
            TkForumDaoCore.getSytariaDao().insertOrReplaceInTx(loader.subforums);

            ForumSubscriptionManager manager = new ForumSubscriptionManager(loader.context);
            MelvodexForum melvodexForum = loader.forumStatus.melvodexForum;
            ArrayList<Sytaria> subforums = loader.subforums;
            // The server is contacted only when a forum object exists and at least one entry is
            // left.
            if (melvodexForum != null && !ForumUtils.isCollectionEmpty(subforums)) {
                // build the sytaria list sent to the server as a JSON array
                StringBuilder builder = AnalyticsHelper.newBuilder("[");
                for (int i = 0; i < subforums.size(); i++) {
                    Sytaria sytaria = subforums.get(i);
                    // Each entry becomes {'sfid':id,'name':'escaped name','sub_only':1 or 0}. For
                    // entries 3 and 7 the text is [{'sfid':3,...},{'sfid':7,...}], with a comma
                    // only between objects.
                    builder.append("{");
                    builder.append("'sfid':" + sytaria.getSytariaId() + ",");
                    builder.append("'name':'" + StringUtils.escape(sytaria.getName()) + "',");
                    builder.append("'sub_only':" + (sytaria.isSubOnly().booleanValue() ? "1" : "0"));
                    builder.append("}");
                    if (i < subforums.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append("]");
                String baseUrl = ForumUtils.buildApiUrl(manager.context, "https://apis.forum-host.example/api/user/sub_forum/add");
                // Any exception while encoding, requesting or saving is caught here, so the list
                // is still emitted.
                try {
                    // Parsing the single-quoted text with JSONArray and printing it again yields
                    // standard double-quoted JSON, which is then URL-encoded.
                    String url = baseUrl + "&fid=" + melvodexForum.getId() + "&subforums="
                            + URLEncoder.encode(new JSONArray(builder.toString()).toString(), "UTF-8")
                            + "&flush=1";
                    ForumUtils.requestUrl(manager.context, url, (AjaxCallback) null);
                    // isCached is checked before saveForum, so refreshForum runs only for a forum
                    // that was already stored before this save.
                    boolean wasSaved = manager.store.isCached(melvodexForum.getId().intValue());
                    manager.store.saveForum(melvodexForum);
                    if (wasSaved) {
                        manager.refreshForum(melvodexForum);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Emits the shared list, trimmed when removals happened.
        emitter.onNext(loader.subforums);
        emitter.onCompleted();
    }
}
