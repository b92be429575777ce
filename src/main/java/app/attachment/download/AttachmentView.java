/*
 * Calls a presenter makes to show one attachment: its name, size description, file-type icon,
 * preview and full-image button; getHostContext, used by presenters, is inherited.
 */
package app.attachment.download;

import android.content.Context;

import app.util.host.ContextComponent;

/**
 * View that shows a single attachment.
 */
public interface AttachmentView extends ContextComponent<AttachmentPresenter, Context> {

    /**
     * Called with the thumbnail URL and the forum id to load an image preview.
     */
    void showDownloadStatus(String url, int forumId);

    void showFullImageButton();

    void setAttachmentDescription(String description);

    void setAttachmentNameText(String name);

    void setFileTypeIcon(int resourceId);

    void resetPreview();
}
