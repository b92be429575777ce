/*
 * Turns finished message tasks into app events. It logs each finish with the task's sourceName.
 * For a MessageTask it posts a refresh event for the inbox, or an update_send_box event for any
 * other box type. Both events carry the list size and whether the whole queue has finished.
 */
package app.sync.tasks;

import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.cache.dao.entity.Message;

import app.core.ErrorLogger;
import app.core.ForumEvent;
import app.util.ForumUtils;

import java.util.ArrayList;

public class MessageTaskResultHandler extends MessageTaskQueue {


    @Override
    public void onTaskFinished(BaseTask task, boolean totalFinished) {

        ErrorLogger.log(2, "g",
                new StringBuilder("fetch message from ")
                        .append(task.sourceName).append(" finished,total finished:").append(totalFinished).toString());

        // Tasks of other types are only logged.
        if (task instanceof MessageTask) {
            MessageTask messageTask = (MessageTask) task;

            ArrayList<Message> messageList = messageTask.messages;
            // A task that produced no list reports a size of 0.
            int size = messageList == null ? 0 : messageList.size();
            ErrorLogger.log(2, "g",
                    new StringBuilder("fetch message from ")
                            .append(task.sourceName).append(" list size:").append(size).toString());
            if (messageTask.boxType == MessageTask.BoxType.Inbox) {
                // inbox
                ForumEvent forumEvent = new ForumEvent("com.syledor.tapatalkpro.activity|refresh_home_tab_msg");
                // The size is put in as an int here, but as a long in the send-box event below, so
                // receivers read the two events with different types.
                forumEvent.getData().put("key_sendbox_list_size_per_forum", size);
                forumEvent.getData().put("app_home_message_task_finished", totalFinished);
                ForumUtils.postEvent(forumEvent);
            } else {
                ForumEvent forumEvent = new ForumEvent("update_send_box");
                forumEvent.getData().put("key_sendbox_list_size_per_forum", (long) size);
                forumEvent.getData().put("app_home_message_task_finished", totalFinished);
                ForumUtils.postEvent(forumEvent);
            }

        }

    }
}
