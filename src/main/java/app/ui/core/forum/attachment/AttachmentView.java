/*
 * View side of an inline attachment row. It also extends the download package's AttachmentView, so
 * one object serves both presenters. getHostContext gives the presenter a Context, and
 * setPresenter links the two so clicks and window events reach the presenter.
 */
package app.ui.core.forum.attachment;

import android.content.Context;

/**
 * An inline attachment row of a post: its name, size text, file-type icon and lock mark, set by
 * its AttachmentPresenter. It is the download presenter's attachment view too.
 */
public interface AttachmentView extends app.attachment.download.AttachmentView {

    Context getHostContext();

    /** Loads the icon from the url; fallbackResource is shown when the url gives no image. */
    void loadFileTypeIcon(String url, int fallbackResource);

    void hideLock();

    void showLock();

    void setAttachmentDescription(String description);

    void setAttachmentNameText(String text);

    void setFileTypeIcon(int resourceId);

    void setPresenter(AttachmentPresenter presenter);
}
