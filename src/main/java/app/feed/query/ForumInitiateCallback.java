/*
 * Handles the forum initiate API response by parsing it into ForumInitiateData and handing that to
 * the manager's ForumListener.
 */
package app.feed.query;

import com.syledor.tapatalkpro.bean.ForumInitiateData;

import account.request.ApiClient;

import app.network.request.ApiResponse;

public class ForumInitiateCallback extends ApiClient.ResponseCallback {
    /**
     * Must be built with the ForumListener constructor; the other constructor leaves forumListener
     * null.
     */
    public final ForumInitiateManager repository;
    public final String forumUrl;

    public ForumInitiateCallback(ForumInitiateManager repository, String forumUrl) {
        super();
        this.repository = repository;
        this.forumUrl = forumUrl;
    }

    @Override
    public void onResponse(Object obj) {
        // Null responses, ones ApiResponse cannot parse, and init data that fails to parse are
        // dropped without calling the listener.
        if (obj != null) {
            ApiResponse response = ApiResponse.parse(obj);
            if (response != null) {
                ForumInitiateData initData;
                try {
                    initData = ForumInitiateManager.parseInitData(repository, response.data, forumUrl);
                } catch (Exception e) {
                    ForumInitiateManager.ForumListener handler = repository.forumListener;
                    return;
                } catch (Throwable th) {
                    ForumInitiateManager.ForumListener handler = repository.forumListener;
                    throw null;
                }
                // Reached only after parseInitData succeeds, so the listener always gets a fully
                // built object.
                repository.forumListener.onForumInitiated(initData);
            }
        }
    }
}
