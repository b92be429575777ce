/*
 * Turns a get_emotion_user_list reply into a list of UserBean and emits it as one item before
 * completing. The reply's result must be an array of maps, and each map becomes a user tagged with
 * the request's forum id. Any other shape yields an empty list.
 */
package app.feed;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;
import java.util.HashMap;

import app.network.request.BaseResponseListener;
import app.core.ForumMapParser;
import kotlin.jvm.internal.Intrinsics;
import rx.Emitter;

public class UserSearchCallback extends BaseResponseListener {
    public final EmotionVoteRequest owner;
    public final Emitter emitter;

    public UserSearchCallback(EmotionVoteRequest owner, Emitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse response) {
        ArrayList list = new ArrayList();
        HashMap responseMap = (HashMap) response.getResponse();
        ForumMapParser parser = new ForumMapParser(responseMap);
        Object rawResult = parser.getObject("result");
        if (rawResult instanceof Object[]) {
            for (Object item : (Object[]) rawResult) {
                // Entries that are not maps are skipped without stopping the loop.
                if (!(item instanceof HashMap))
                    continue;
                int fid = owner.forum.getId();
                HashMap map = (HashMap) item;
                String forumUserName;
                String forumAvatarUrl;
                Intrinsics.checkNotNullExpressionValue(map, "hashMap");
                UserBean person = new UserBean();
                ForumMapParser hashUtil = new ForumMapParser(map);
                Integer uid;
                person.setFid(fid);
                // Missing fields default to user id 0 and an empty username and avatar, so even an
                // empty map still yields a user.
                uid = hashUtil.getInt("user_id", Integer.valueOf(0));
                Intrinsics.checkNotNullExpressionValue(uid, "hashUtil.optInteger(\"user_id\", 0)");
                person.setFuid(uid);
                forumUserName = hashUtil.getString("username", "");
                person.setForumUsername(forumUserName);
                forumAvatarUrl = hashUtil.getString("avatar", "");
                person.setForumAvatarUrl(forumAvatarUrl);
                list.add(person);
            }
        }
        emitter.onNext(list);
        emitter.onCompleted();
    }
}
