/*
 * Sends the rename request for a topic and delivers the engine's response to an Rx emitter through
 * EmitterResponseCallback. The call goes through callSync. Its parameters are the topic id, the
 * content's bytes and, when the forum allows prefix editing, the attachment value.
 */
package app.forum.topic.ui;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class RenameTopicCall implements Action1 {

    public final String topicId;
    public final String content;
    public final Object attachment;
    public final EditTitlePrefixActivity activity;

    public RenameTopicCall(EditTitlePrefixActivity activity, String topicId, String content, Object attachment) {
        this.activity = activity;
        this.topicId = topicId;
        this.content = content;
        this.attachment = attachment;
    }

    @Override
    public void call(Object emitObject) {
        Emitter emitter = (Emitter) emitObject;
        MelvodexEngine engine = new MelvodexEngine(
                new EmitterResponseCallback(this, emitter),
                activity.forumStatus,
                activity.activity,
                null);

        List paramsList = new ArrayList();
        paramsList.add(topicId);
        // The content is encoded with the platform default charset; a null content throws here.
        paramsList.add(content.getBytes());

        // add prefix
        if (activity.forumStatus.getCanEditPrefix()) {
            // Any non-null attachment is appended, an empty byte array included, since that falls
            // through to the second branch; null adds nothing.
            if (attachment instanceof byte[] && ((byte[]) attachment).length > 0) {
                paramsList.add(attachment);
            } else if (attachment != null) {
                paramsList.add(attachment);
            }
        }

        engine.callSync("m_rename_topic", paramsList);
    }
}
