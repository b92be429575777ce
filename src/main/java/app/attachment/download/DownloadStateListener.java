/*
 * Marks the presenter's attachment as saved when a download completes, so its description shows
 * the saved size and a click opens the file.
 */
package app.attachment.download;

import app.endless.DownloadHelper;

public class DownloadStateListener implements DownloadHelper.DownloadListener {

    public final DownloadAttachmentPresenter presenter;

    public DownloadStateListener(DownloadAttachmentPresenter presenter) {
        this.presenter = presenter;
    }

    public void onDownloadCompleted() {
        presenter.setSizeDescription(true);
    }
}
