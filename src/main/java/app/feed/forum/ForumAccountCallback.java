/*
 * Handles the reply to a forum account lookup: parse turns the response into a Boolean and, as a
 * side effect, copies a matching account into the holder's forum and saves it. onSuccess then
 * reports that Boolean, with the forum, to the holder's listener.
 */
package app.feed.forum;

import com.melvodex.base.model.ForumAccountBean;

import account.request.HttpClient;
import app.forum.byo.ForumCheckCallback;
import app.network.request.ApiResponse;
import app.core.JsonFieldReader;
import app.util.ForumManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumAccountCallback extends HttpClient.ResponseCallback {
    public final ForumAccountHolder holder;

    public ForumAccountCallback(ForumAccountHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object object) {
        if (holder.listener != null) {
            // Only Boolean true counts as success; the listener must also implement
            // ForumCheckCallback, since any other AccountListener fails the cast below with
            // ClassCastException.
            boolean success = object.equals(true);
            ((ForumCheckCallback) holder.listener).onForumChecked(success, holder.forum);
        }
    }

    @Override
    public Object parse(Object object) {
        ApiResponse response = ApiResponse.parse(object);
        // An unparsable or invalid response is a failure, while a valid response with no accounts
        // is still a success.
        if (response == null) return false;
        if (!ApiResponse.isValid(response)) return false;
        JsonFieldReader fieldReader = new JsonFieldReader(response.data);
        JSONArray jsonArray = fieldReader.getJsonArray("accounts", JsonFieldReader.DEFAULT_JSON_ARRAY);
        if (jsonArray == null) return true;
        if (jsonArray.length() <= 0) return true;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject data = jsonArray.optJSONObject(i);
            if (data == null) continue;
            ForumAccountBean accountBean = ForumAccountBean.getDataByJson(data);
            // Only accounts whose fid equals the forum's id are applied.
            if (accountBean == null || accountBean.fid != holder.forum.getId().intValue()) continue;
            // Existing login data is kept: the account is copied and saved only while the forum
            // has no positive user id.
            if (holder.forum.getUserIdInt() <= 0) {
                holder.forum.setUserId(accountBean.uid);
                holder.forum.setUserName(accountBean.username);
                holder.forum.setDisplayName(accountBean.displayName);
                holder.forum.setPostCount(accountBean.postCount);
                holder.forum.setmUseEmail(accountBean.use_au_email);
                holder.forum.setSsoStatus(accountBean.status);
                ForumManager.ForumFollowConfig.INSTANCE.saveForum(holder.forum);
            }
        }
        return true;
    }
}
