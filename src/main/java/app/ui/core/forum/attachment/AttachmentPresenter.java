/*
 * Presenter side of an AttachmentView: a click callback plus an attach and detach pair tied to the
 * view's window.
 */
package app.ui.core.forum.attachment;

/**
 * Drives an inline AttachmentView: told when the row is clicked and when it is attached to or
 * detached from its window.
 */
public interface AttachmentPresenter {

    void onAttachmentViewClicked();

    void onViewAttached();

    void onViewDetached();
}
