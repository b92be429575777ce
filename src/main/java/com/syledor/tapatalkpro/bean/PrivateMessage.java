/*
 * Builds private message beans from two sources: createPMBean reads one forum response map,
 * tolerating missing keys and byte-array text, while convertMessageToPM reads a cached Message
 * row. createMessageList goes the other way: it builds a bean from each map of a get_box list with
 * createPMBean, then copies the bean's fields into a new cache row. The link and card collections
 * are transient, and readObject recreates them empty so a deserialized message never holds nulls
 * there. The Postable methods hand those collections to the code that previews links and collects
 * finished images.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.syledor.tapatalkpro.forum.pm.MessageTask;

import app.award.Attachment2;
import app.award.ImageBean;
import app.award.LinkItem;
import app.award.Postable;
import app.constants.UserSession;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A private message of a forum's inbox or sent box, read from the forum's message map
 * (msg_id, msg_state, sent_date, msg_from, msg_from_id, icon_url, msg_subject, text_body,
 * short_content, msg_to) or from the local message cache. As the host of its body's links and
 * cards (Postable) it keeps the links to preview and the cards the reader made of them.
 */
public class PrivateMessage implements Serializable, Postable {
    public static final long serialVersionUID = -2763911843725509843L;

    public String msgId;
    /** 1 unread, 2 read, 3 replied, 4 forwarded; 0 as set by the inbox card. */
    public int msgState;
    public long timeStamp;
    public String msgFrom;
    public String msgFromDisplay;
    public String msgFromId;
    public String iconUrl;
    public String msgSubject;
    public String textBody;
    public String shortContent;
    /**
     * Recipient maps as the forum sends them; only createPMBean fills this list, so beans from the
     * cache keep it empty and createMessageList does not store it.
     */
    public ArrayList<HashMap> msgTo = new ArrayList<>();
    public String boxId;
    public boolean inbox;
    /**
     * Transient, so serialization skips it and readObject rebuilds it empty.
     */
    public transient ArrayList<LinkItem> universalCardViews = new ArrayList<>();
    public transient Set<String> needParsingLinkList = new HashSet<>();
    public transient HashMap<String, Attachment2> universalCardsMap = new HashMap<>();
    public transient ArrayList<ImageBean> imageBeansFinished = new ArrayList<>();

    /**
     * Serialization calls this in place of the default read. defaultReadObject restores the
     * non-transient fields, but field initializers do not run during deserialization, so the four
     * transient collections would be null without being recreated here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        universalCardViews = new ArrayList<>();
        needParsingLinkList = new HashSet<>();
        universalCardsMap = new HashMap<>();
        imageBeansFinished = new ArrayList<>();
    }

    /** Reads one message map of get_box or get_message. */
    public static PrivateMessage createPMBean(HashMap map, Context context, String boxId, boolean inbox) {
        PrivateMessage pm = new PrivateMessage();
        pm.boxId = boxId;
        pm.inbox = inbox;
        // A null map still yields a bean that carries the box id and inbox flag, with every other
        // field at its default.
        if (map == null) {
            return pm;
        }
        pm.msgId = text(map.get("msg_id"));
        Object state = map.get("msg_state");
        // A missing or non-numeric state leaves msgState at 0.
        if (state instanceof Number) {
            pm.msgState = ((Number) state).intValue();
        }
        Object sent = map.get("sent_date");
        // sent_date wins over timestamp. The timestamp is read as seconds and scaled to
        // milliseconds, so "1500000000" becomes 1500000000000; unparsable text leaves timeStamp at
        // 0.
        if (sent instanceof Date) {
            pm.timeStamp = ((Date) sent).getTime();
        } else if (map.get("timestamp") != null) {
            try {
                pm.timeStamp = Long.parseLong(text(map.get("timestamp"))) * 1000L;
            } catch (NumberFormatException ignored) {
            }
        }
        pm.msgFrom = text(map.get("msg_from"));
        pm.msgFromDisplay = text(map.get("msg_from_display_name"));
        pm.msgFromId = text(map.get("msg_from_id"));
        pm.iconUrl = text(map.get("icon_url"));
        pm.msgSubject = text(map.get("msg_subject"));
        pm.textBody = text(map.get("text_body"));
        pm.shortContent = text(map.get("short_content"));
        Object to = map.get("msg_to");
        // Only an Object array is read, and entries that are not HashMap are dropped silently.
        if (to instanceof Object[]) {
            for (Object o : (Object[]) to) {
                if (o instanceof HashMap) {
                    pm.msgTo.add((HashMap) o);
                }
            }
        }
        return pm;
    }

    /** A message from the local cache. */
    public static PrivateMessage convertMessageToPM(Context context, Message message) {
        PrivateMessage pm = new PrivateMessage();
        pm.msgId = message.getMsg_id();
        // A null cached state or date falls back to 0.
        pm.msgState = message.getPm_state() == null ? 0 : message.getPm_state();
        pm.timeStamp = message.getTimeStamp() == null ? 0 : message.getTimeStamp().getTime();
        pm.msgFrom = message.getPm_from_user_name();
        pm.msgFromDisplay = message.getPm_from_display_name();
        pm.msgFromId = message.getPm_from_uid();
        pm.iconUrl = message.getPm_sender_avatar();
        pm.msgSubject = message.getTitle();
        pm.textBody = message.getContent();
        pm.shortContent = message.getShortContent();
        pm.boxId = message.getPm_inbox_id();
        // A row with no type counts as inbox; only a type other than PM, such as PM_SEND, marks
        // the message as sent.
        pm.inbox = message.getMsg_type() == null || message.getMsg_type() == Message.Type.PM;
        return pm;
    }

    /** The messages of a get_box response as cache rows of the signed-in user's forum account. */
    public static ArrayList<Message> createMessageList(EngineResponse response, MelvodexForum forum,
                                                       MessageTask.BoxType boxType, String boxId) {
        ArrayList<Message> messages = new ArrayList<>();
        // A missing response or forum, or a response that is not a map, gives an empty list rather
        // than null.
        if (response == null || !(response.getResponse() instanceof HashMap) || forum == null) {
            return messages;
        }
        Object list = ((HashMap) response.getResponse()).get("list");
        if (!(list instanceof Object[])) {
            return messages;
        }
        // Every box type other than Inbox is treated as sent and stored as PM_SEND.
        boolean inbox = boxType == MessageTask.BoxType.Inbox;
        for (Object o : (Object[]) list) {
            if (!(o instanceof HashMap)) {
                continue;
            }
            PrivateMessage pm = createPMBean((HashMap) o, null, boxId, inbox);
            Message message = new Message();
            // Each row is tagged with the session's tid and with the forum's id and forum user id.
            message.setTid(String.valueOf(UserSession.getInstance().getTid()));
            message.setFid(String.valueOf(forum.getId()));
            message.setFuid(forum.getUserId());
            message.setMsg_id(pm.msgId);
            message.setMsg_type(inbox ? Message.Type.PM : Message.Type.PM_SEND);
            message.setTitle(pm.msgSubject);
            message.setContent(pm.textBody);
            message.setShortContent(pm.shortContent);
            message.setPm_state(pm.msgState);
            // A message with no date is stored as the epoch, because its timeStamp stayed 0.
            message.setTimeStamp(new Date(pm.timeStamp));
            message.setPm_inbox_id(boxId);
            message.setPm_from_user_name(pm.msgFrom);
            message.setPm_from_display_name(pm.msgFromDisplay);
            message.setPm_from_uid(pm.msgFromId);
            message.setPm_sender_avatar(pm.iconUrl);
            messages.add(message);
        }
        return messages;
    }

    /** Forum values come as text or as UTF-8 bytes. */
    private static String text(Object value) {
        // Byte arrays are decoded as UTF-8, falling back to the platform charset. Anything else
        // goes through toString, so a number becomes its decimal text.
        if (value == null) {
            return null;
        }
        if (value instanceof byte[]) {
            try {
                return new String((byte[]) value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new String((byte[]) value);
            }
        }
        return value.toString();
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgid(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public String getMsgFromDisplay() {
        return msgFromDisplay;
    }

    public String getMsgFromUsernameOrDisplay() {
        // An empty or null username falls back to the display name, which may itself be null.
        return TextUtils.isEmpty(msgFrom) ? msgFromDisplay : msgFrom;
    }

    public String getMsgFromId() {
        return msgFromId;
    }

    /** The sender's forum user id, 0 when it is not a number. */
    public int getMsgFromUserId() {
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42; "abc" or a value beyond
            // int range gives 0.
            return msgFromId == null ? 0 : Integer.parseInt(msgFromId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public String getTextBody() {
        return textBody;
    }

    public void setTextBody(String textBody) {
        this.textBody = textBody;
    }

    public ArrayList<HashMap> getMsgTo() {
        return msgTo;
    }

    public String getBoxId() {
        return boxId;
    }

    public boolean isInbox() {
        return inbox;
    }

    public void setInbox(boolean inbox) {
        this.inbox = inbox;
    }

    public ArrayList<LinkItem> getUniversalCardViews() {
        return universalCardViews;
    }

    public Set<String> getNeedParsingLinkList() {
        return needParsingLinkList;
    }

    /**
     * Stores the caller's set itself, so later changes by either side are seen by both.
     */
    public void setNeedParsingLinkList(HashSet<String> linkSet) {
        needParsingLinkList = linkSet;
    }

    public HashMap<String, Attachment2> getUniversalCardsMap() {
        return universalCardsMap;
    }

    public void addUniversalCardViews(LinkItem view) {
        universalCardViews.add(view);
    }

    public ArrayList<ImageBean> getImageBeansFinished() {
        return imageBeansFinished;
    }

    public void addImageBeanToFinished(ImageBean bean) {
        imageBeansFinished.add(bean);
    }

    /**
     * A private message is always reported as not deleted.
     */
    public boolean isDeleted() {
        return false;
    }

    /**
     * No content layout is offered; this always returns null.
     */
    public LinearLayout getPostContentLayout() {
        return null;
    }
}
