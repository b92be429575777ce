/*
 * Holds a fixed table from file extensions to mime types and builds the inline attachment row. The
 * row is a view paired with a download presenter that owns the attachment and forum status; the
 * view itself does nothing until the presenter drives it.
 */
package app.forum.data;

/** File extensions of downloaded attachments and the mime type an app is asked to open them with. */
public class AttachmentHelper {

    /**
     * Pairs of {extension with its leading dot, mime type}, lowercase and in alphabetical order,
     * one entry per extension. Several extensions can share a type, such as .c, .java, .log and
     * .txt all giving text/plain, so a match must lowercase the file's extension and keep the dot.
     */
    public static final String[][] MIME_TYPES = {
            {".3gp", "video/3gpp"}, {".apk", "application/vnd.android.package-archive"},
            {".avi", "video/x-msvideo"}, {".bmp", "image/bmp"}, {".c", "text/plain"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".gif", "image/gif"}, {".gz", "application/x-gzip"}, {".htm", "text/html"},
            {".html", "text/html"}, {".java", "text/plain"}, {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"}, {".js", "application/x-javascript"}, {".log", "text/plain"},
            {".m4a", "audio/mp4a-latm"}, {".mov", "video/quicktime"}, {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"}, {".mpeg", "video/mpeg"}, {".ogg", "audio/ogg"},
            {".pdf", "application/pdf"}, {".png", "image/png"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".rar", "application/x-rar-compressed"}, {".rtf", "application/rtf"},
            {".tar", "application/x-tar"}, {".txt", "text/plain"}, {".wav", "audio/x-wav"},
            {".webp", "image/webp"}, {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".xml", "text/xml"}, {".zip", "application/zip"},
    };

    /**
     * A post's attachment as its inline row: the presenter fills it once it is on the screen; a tap
     * downloads the file, or opens it once saved.
     */
    public static android.view.View createAttachmentView(android.content.Context context, com.melvodex.base.forum.ForumStatus forumStatus,
                                                         com.melvodex.postlib.model.Attachment attachment, Object host) {
        // Built from code with no attribute set and style 0, and returned without a parent.
        com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp view = new com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp(context, null, 0);
        // The presenter takes the view, the attachment and the forum status, so everything the row
        // shows or downloads goes through it.
        view.setPresenter(new app.attachment.download.DownloadAttachmentPresenter(view, attachment, forumStatus));
        return view;
    }
}
