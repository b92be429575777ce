/*
 * Sends topic, announcement and moderation requests for one forum through the engine, and turns
 * the responses into topics. Each method creates its own engine with its own response listener.
 * Listener-style methods report to callbacks, while getAnnouncement and getThreadByPost return
 * Observables. These Observables first emit the raw engine response and then flat-map it, on the
 * io scheduler, into a Topic. The static emitTopic and handleThreadResponse hold the shared
 * parsing: check success and the result flag, parse the topic and its posts, and mark
 * announcements.
 */
package app.follow;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import app.core.ColorUtils;
import app.thread.api.ThreadPostsReader;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.network.request.BaseResponseListener;
import app.util2.AnalyticsHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

public class QuoteSender {

    /**
     * Forum every request targets; it is also passed to topic parsing.
     */
    public ForumStatus forumStatus;
    public Context context;

    public QuoteSender(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        // Application context, so a sender that lives a long time does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The method argument in both callbacks names the remote call that produced the result.
     */
    public interface TopicListener{
        void onTopicLoaded(Topic topic, String method);
        /**
         * 加载失败的回调
         * @param isNetworkError true表示网络错误的failed，false其他失败的　failed
         */
        void onTopicFailed(boolean isNetworkError, String errMessage, String method);
    }


    /**
     * Same contract as TopicListener; getQuoteContent uses it to report a reloaded topic.
     */
    public interface PollListener {
        void onPollLoaded(Topic topic, String method);

        void onPollFailed(boolean isNetworkError, String errMessage, String method);
    }

    /**
     * Reloads the first page of the topic so its poll is fresh; the result goes to the poll
     * listener.
     */
    public void getQuoteContent(String topicId, int page, final PollListener pollListener) {
        // Adapts the poll listener to a TopicListener so getThread's parsing and failure handling
        // are reused; pollListener is called without a null check.
        getThread(topicId, page, new TopicListener() {
            @Override
            public void onTopicLoaded(Topic topic, String method) {
                pollListener.onPollLoaded(topic, method);
            }

            @Override
            public void onTopicFailed(boolean isNetworkError, String errMessage, String method) {
                pollListener.onPollFailed(isNetworkError, errMessage, method);
            }
        });
    }

    /**
     * Sends m_undelete_post for the post; the result is not reported.
     */
    public void undelete(PostData post) {
        // ForwardingCallback with a null listener drops the response.
        MelvodexEngine melvodexEngine = new MelvodexEngine(new ForwardingCallback(this, null), forumStatus, this.context, null);
        ArrayList<String> params = new ArrayList<>();
        params.add(post.getPostId());
        melvodexEngine.callAsync("m_undelete_post", params);
    }

    /**
     * Sends m_approve_post with mode 1 to approve and 2 to unapprove; the result is not reported.
     */
    public void approve(PostData post, boolean approve) {
        MelvodexEngine melvodexEngine = new MelvodexEngine(new ForwardingCallback(this, null), forumStatus, this.context, null);
        ArrayList<Object> params = new ArrayList<>();
        params.add(post.getPostId());
        params.add(approve ? 1 : 2);
        melvodexEngine.callAsync("m_approve_post", params);
    }

    public void movePost(String value, final BaseResponseListener listener) {
        // Sends m_move_post with the single value as its only parameter; the response goes to
        // listener when it is non-null.
        MelvodexEngine melvodexEngine = new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                if (listener != null) listener.onResult(response);
            }
        }, forumStatus, this.context, null);
        ArrayList<String> params = new ArrayList<>();
        params.add(value);
        melvodexEngine.callAsync("m_move_post", params);
    }

    public void banUser(String userId,
                        String reason,
                        int duration,
                        final BaseResponseListener listener) {
        MelvodexEngine melvodexEngine = new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                if (listener != null) listener.onResult(response);
            }
        }, forumStatus, this.context, null);
        // Parameter order is user id bytes, duration, reason bytes; a null or empty reason is sent
        // as an empty byte array, so the list always has three entries.
        ArrayList<Object> params = new ArrayList<>();
        byte[] postIdBytes = null;
        try {
            // Strings are sent as UTF-8 bytes; the platform charset is used only if UTF-8 is
            // unsupported.
            postIdBytes = userId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            postIdBytes = userId.getBytes();
        }
        params.add(postIdBytes);
        params.add(duration);
        if (reason != null && reason.length() > 0){
            byte[] reasonBytes = null;
            try {
                reasonBytes = reason.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                reasonBytes = reason.getBytes();
            }
            params.add(reasonBytes);
        } else {
            params.add(new byte[0]);
        }
        melvodexEngine.callAsync("m_ban_user", params);
    }

    public void getQuotePost(String value, BaseResponseListener listener) {
        // Sends get_quote_post with one value; the response goes to listener when it is non-null.
        MelvodexEngine melvodexEngine = new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                if (listener != null) listener.onResult(response);
            }
        }, forumStatus, this.context, null);
        ArrayList<String> params = new ArrayList<>();
        params.add(value);
        melvodexEngine.callAsync("get_quote_post", params);
    }

    /**
     * 加载公告主题
     */
    public Observable<Topic> getAnnouncement(String id) {
        return Observable.<EngineResponse>create(emitter -> {
            // Stage one wraps the callback-based call: TopicEmitterCallback emits the raw response
            // once and completes.
            MelvodexEngine melvodexEngine = new MelvodexEngine(new TopicEmitterCallback(QuoteSender.this, emitter), forumStatus, context, null);
            ArrayList<Object> params = new ArrayList<>();
            params.add(id);
            // Stage two, AnnouncementEmitAction, parses that response on the io scheduler into a
            // Topic flagged as an announcement; failures arrive as TkRxException errors.
            melvodexEngine.callAsync("get_announcement", params);
        }, Emitter.BackpressureMode.BUFFER)
                .flatMap(engineResponse -> Observable.create(new AnnouncementEmitAction(this, engineResponse), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io()));
    }

    public Observable<Topic> getThreadByPost(String postId, int perPage) {
        return Observable.<EngineResponse>create(emitter -> {
            MelvodexEngine melvodexEngine = new MelvodexEngine(new EmitterCallback(QuoteSender.this, emitter), forumStatus, this.context, null);
            // Named parameters go through the JSON plugin; the response is then expanded by
            // ResponseGroupEmitter on the io scheduler.
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("postId", postId);
            params.put("perPage", perPage);
            // returnHtml is added only for forums that support BBCode; otherwise the key is left
            // out.
            if (forumStatus.isSupportBBCode()){
                params.put("returnHtml", true);
            }
            melvodexEngine.callAsyncWithPlugin("get_thread_by_post", params, null, MelvodexEngine.PluginType.JSON);
        }, Emitter.BackpressureMode.BUFFER).flatMap(responses -> Observable.create(new ResponseGroupEmitter(QuoteSender.this, responses), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io()));
    }

    public void getThread(String topicId, int page, TopicListener topicListener) {
        MelvodexEngine melvodexEngine = new MelvodexEngine(new ThreadResultCallback(QuoteSender.this, topicListener), forumStatus, this.context, null);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("topicId", topicId);
        // Integer division by the fixed page size of 10, so page 25 sends 2 and 0 to 9 send 0;
        // TopicPageRequest adds 1 to the same quotient.
        params.put("page", page/10);
        params.put("perPage", 10);
        if (forumStatus.isSupportBBCode()){
            params.put("returnHtml", true);
        }
        melvodexEngine.callAsyncWithPlugin("get_thread", params, null, MelvodexEngine.PluginType.JSON);
    }

    /**
     *
     * 格式化返回的date，将它变成app的topic
     * @param response the response from the server.
     * @param emitter emit the Subscriber the data.
     * @param isAnn whether the topic is a Announcement.
     */
    public static void emitTopic(QuoteSender requester, EngineResponse response, Emitter emitter, boolean isAnn){
        // Emits either one Topic or one TkRxException: the call must succeed, have a non-null body
        // and pass the result check.
        if (response.isSuccess()
                && response.getResponse() != null) {
            // The body must be a HashMap, otherwise the cast throws ClassCastException.
            HashMap<String, Object> topicMap = (HashMap<String, Object>) response.getResponse();
            ForumMapParser mapParser = new ForumMapParser(topicMap);
            if (AnalyticsHelper.boolPrefValue(true, mapParser, "result")) {
                Topic topic = ColorUtils.parseTopic(topicMap, requester.context, requester.forumStatus);
                ThreadPostsReader.read(topic, topicMap, requester.forumStatus);
                if (isAnn) topic.setAnn(true);
                emitter.onNext(topic);
            } else {
                emitter.onError(new TkRxException(response));
            }
        } else {
            emitter.onError(new TkRxException(response));
        }
        // Called after onError as well; Rx ignores events after a terminal one, so subscribers see
        // a single terminal event.
        emitter.onCompleted();
    }

    /**
     *
     * 格式化返回的date，将它变成app的topic
     * @param response the response from the server.
     * @param method the method.
     * @param topicListener the callback of topic request.
     */
    public static void handleThreadResponse(QuoteSender requester, EngineResponse response, String method, TopicListener topicListener) {
        // A null listener returns early, so neither success nor failure is reported.
        if (topicListener == null){
            return ;
        }
        if (!response.isSuccess() ||
                response.getResponse() == null) {
            // A result reason of 4098 sets isNetworkError to true; any other reason passes false,
            // and the same test is repeated in the branches below.
            topicListener.onTopicFailed(response.getResultReason() == 4098 ? true : false
                    , response.getErrorMessage()
                    , method);
        }else {
            HashMap<String, Object> topicMap = (HashMap<String, Object>) response.getResponse();
            ForumMapParser mapParser = new ForumMapParser(topicMap);
            if (AnalyticsHelper.boolPrefValue(true, mapParser, "result")) {
                Topic topic = ColorUtils.parseTopic(topicMap, requester.context, requester.forumStatus);
                ThreadPostsReader.read(topic, topicMap, requester.forumStatus);
                // The announcement flag depends only on the method string, and
                // ThreadResultCallback always passes get_thread.
                if (method.equals("get_announcement"))
                    topic.setAnn(true);
                topicListener.onTopicLoaded(topic, method);
            }else {
                // When the result check fails, a non-empty result_text becomes the error message;
                // otherwise an empty string is sent.
                if (StringUtils.isNotEmpty(mapParser.getString("result_text", ""))){
                    String error = mapParser.getString("result_text", "");
                    topicListener.onTopicFailed(response.getResultReason() == 4098 ? true : false, error, method);
                }else {
                    topicListener.onTopicFailed(response.getResultReason() == 4098 ? true : false,
                            "", method);

                }
            }
        }
    }
}
