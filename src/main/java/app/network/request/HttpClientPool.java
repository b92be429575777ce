/*
 * Caches one ForumHttpClient per forum id so that all requests to a forum share a client.
 * getClient is synchronized, so two threads asking for the same new id get the same instance;
 * Holder creates the pool on first use.
 */
package app.network.request;

import android.content.Context;
import android.util.SparseArray;

import com.melvodex.base.model.MelvodexForum;

public class HttpClientPool {

    public SparseArray<ForumHttpClient> forumClients = new SparseArray<>();

    public synchronized ForumHttpClient getClient(Context context, MelvodexForum melvodexForum) {
        if (forumClients.get(melvodexForum.getId()) == null) {
            ForumHttpClient client = new ForumHttpClient(context, melvodexForum);
            forumClients.append(melvodexForum.getId(), client);
        }
        return forumClients.get(melvodexForum.getId());
    }

    public static class Holder {
        public static final HttpClientPool INSTANCE = new HttpClientPool();
    }
}
