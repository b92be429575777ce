package app.feed.query;

import com.syledor.tapatalkpro.bean.ForumInitiateData;

import account.request.ApiClient;

import app.home.listener.ForumInitiateHandler;
import app.network.request.ApiResponse;

public class ForumInitiateCallback extends ApiClient.ResponseCallback {
    public final ForumInitiateManager repository;
    public final String forumUrl;

    public ForumInitiateCallback(ForumInitiateManager repository, String forumUrl) {
        super();
        this.repository = repository;
        this.forumUrl = forumUrl;
    }

    @Override
    public void onResponse(Object obj) {
        // Null responses, and ones ApiResponse cannot parse, are dropped without calling the
        // listener.
        if (obj != null) {
            ApiResponse response = ApiResponse.parse(obj);
            if (response != null) {
                ForumInitiateData initData;
                try {
                    initData = ForumInitiateManager.parseInitData(repository, response.data, forumUrl);
                } catch (Exception e) {
                    ForumInitiateHandler handler = (ForumInitiateHandler) repository.forumListener;
                    throw null;
                } catch (Throwable th) {
                    ForumInitiateHandler handler = (ForumInitiateHandler) repository.forumListener;
                    throw null;
                }
                ((ForumInitiateHandler) repository.forumListener).handleInitiateData(initData);
            }
        }
    }
}
