/*
 * Base for attachment presenters: it passes the view to the WeakRefHolder base, where subclasses
 * read it back with getTarget, and keeps the attachment and forum status that subclasses bind to
 * that view.
 */
package app.attachment.download;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Attachment;

import app.util.ref.WeakRefHolder;

public abstract class AttachmentPresenter extends WeakRefHolder<AttachmentView>
        implements app.ui.core.forum.attachment.AttachmentPresenter {

    public Attachment attachment;
    public ForumStatus forumStatus;

    public AttachmentPresenter(AttachmentView target, Attachment attachment, ForumStatus forumStatus) {
        super(target);
        this.attachment = attachment;
        this.forumStatus = forumStatus;
    }
}
