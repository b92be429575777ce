/*
 * A mutable holder that the caller fills and the upload code reads. It has no behaviour or checks,
 * so any field may be null or blank, and every id is kept as a string.
 */
package app.forum.data;

import android.net.Uri;

/**
 * What one upload is about: the file, and the forum, topic, message or chat room it goes to.
 * Blank ids are left out of the request by the upload features.
 */
public class UploadInfo {
    public Uri uri;
    public String filePath;
    public String fileName;
    public String attachmentName;
    public String mimeType;
    /** JPEG quality for compressed images; 0 sends the file as it is. */
    public int quality;
    public String type;
    public String subModule;
    public String forumId;
    public String fid;
    public String topicId;
    public String tid;
    public String topicTitle;
    public String messageId;
    public String groupId;
    public String uid;
    public String forumUsername;
    public String roomId;
    public String roomType;
}
