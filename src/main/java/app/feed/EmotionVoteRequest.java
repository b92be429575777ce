/*
 * Builds forum engine calls for post emotions, passing parameters as positional lists.
 * add_post_emotion takes the post and emotion ids, and get_emotion_user_list adds a start offset
 * and a limit. Results reach an rx emitter through a response callback.
 */
package app.feed;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;

public class EmotionVoteRequest {
    public ForumStatus forum;
    public Context context;

    public static class EmotionParams {
        public String first;
        public String second;
    }

    public EmotionVoteRequest(Context context, ForumStatus forum) {
        this.forum = forum;
        // The application context is kept so a pending request holds no activity.
        this.context = context.getApplicationContext();
    }

    public void addPostEmotion(String postId, String emotionId, Emitter emitter) {
        ArrayList list = new ArrayList();
        list.add(postId);
        list.add(emotionId);
        new MelvodexEngine(new EmotionListCallback(this, emitter), this.forum, context, null).callSync("add_post_emotion", list);
    }

    public Observable<List<UserBean>> getEmotionUserList(String postId, String emotionId, Integer start, Integer limit) {
        // The engine call runs only when a subscriber subscribes. Buffered mode keeps the emitted
        // list until it is requested.
        return Observable.create(emitter -> {
            ArrayList list = new ArrayList();
            list.add(postId);
            list.add(emotionId);
            list.add(start);
            list.add(limit);
            new MelvodexEngine(new UserSearchCallback(this, emitter), forum, context, null).callSync("get_emotion_user_list", list);
        }, Emitter.BackpressureMode.BUFFER);
    }
}
