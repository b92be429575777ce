/*
 * Starts a file download through the system DownloadManager and follows it by observing the
 * downloads content URI. startDownload builds the request, adds cookie, referer, user agent and
 * language headers when a forum status is given, enqueues it and registers a DownloadObserver. On
 * each change the observer queries the row for downloadId. A pause, success or failure unregisters
 * the observer and clears the presenter's busy flag, and success also runs onDownloadCompleted on
 * the UI thread. A first failure restarts the download once with the stored url, fileName and path
 * and a freshly cached forum status.
 */
package app.endless;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;

import app.attachment.download.AttachmentView;
import app.attachment.download.DownloadAttachmentPresenter;
import app.attachment.download.DownloadStateListener;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ErrorLogger;
import app.core.ForumStatusManager;
import app.ui.settings.push.ContentSettings;
import app.util.ForumUtils;
import app.util.host.ContextComponent;

import java.io.File;
import java.util.ArrayList;

public class DownloadHelper {
    public DownloadManager downloadManager;
    public Context context;
    public String url;
    public String fileName;
    public DownloadObserver observer;
    /**
     * Registered with descendants included, so a change to any single download row notifies the
     * observer.
     */
    public static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");
    /**
     * Id returned by enqueue; the observer filters its query by it. Zero until the first enqueue,
     * and a retry replaces it.
     */
    public long downloadId = 0;
    /**
     * Only the value 0 allows a restart after failure, and it is only ever incremented here, so
     * one helper retries at most once.
     */
    public int retryCount = 0;
    /**
     * At runtime this must be a DownloadStateListener, because the observer casts it to reach the
     * presenter.
     */
    public DownloadListener listener = null;
    /**
     * Lets a retry look the forum status up again in ForumStatusManager's cache; keeps its earlier
     * value when startDownload gets a null status.
     */
    public int forumId;
    public String filePath;

    public DownloadHelper(Context context) {
        this.context = context;
        // "download" is the name of the DownloadManager system service.
        downloadManager = (DownloadManager) context.getSystemService("download");
    }

    /**
     * The path argument is overwritten once a request is built, so filePath ends up as the
     * download folder plus fileName. If parsing the url or building the Request throws, the error
     * is printed and the method returns without enqueuing or observing.
     */
    public void startDownload(String url, String fileName,String path, ForumStatus forumStatus, DownloadListener listener) {
        this.listener = listener;
        if (forumStatus != null) {
            forumId = forumStatus.getId();
        }
        this.url = url;
        this.fileName = fileName;
        this.filePath = path;

        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();

        Notification n = new Notification();
        n.when = System.currentTimeMillis();
        n.audioStreamType = -1;

        new ArrayList<>();

        // Build the request
        DownloadManager.Request request = null;
        try {
            Uri uri = Uri.parse(url);
            request = new DownloadManager.Request(uri);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (request != null) {
            // Add basic info
            request.setTitle(fileName);
            // Add full headers
            if (forumStatus != null) {
                // The cookie is sent only when the file's domain matches the forum's domain: an
                // attachment on the forum host gets the session cookie, while a link to another
                // host does not.
                if (AdHelper.getDomain(forumStatus.getUrl()).equalsIgnoreCase(AdHelper.getDomain(url))) {
                    request.addRequestHeader("Cookie", forumStatus.getCookie());
                }
                request.addRequestHeader("Referer", AdHelper.getRefer(forumStatus.getUrl()));
                request.addRequestHeader("Connection", "keep-alive");
                request.addRequestHeader("Accept", "*/*");
                String userAgent = ColorUtils.getUserAgent(context, forumStatus);
                request.addRequestHeader("User-Agent", userAgent);
                request.addRequestHeader("Accept-Language", ForumUtils.getLocaleString(context));
                if (forumStatus.getUseZip())
                    request.addRequestHeader("Accept-Encoding", "gizp");

            }
            // 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED, so the system notification stays after the
            // download finishes.
            request.setNotificationVisibility(1);
            request.setDescription(context.getString(R.string.download));

            // Creates the folder when absent; mkdir makes only the last level of the path.
            File folder = new File(DeviceUtils.getDownloadPath(context));
            if (!folder.exists()) {
                folder.mkdir();
            }
            this.filePath = DeviceUtils.getDownloadPath(context) + File.separator + fileName;

            // The MIME type is derived from the file name's extension; report.pdf gives
            // application/pdf, and an unknown extension gives null.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName)));
            request.allowScanningByMediaScanner();
            // The file is written to the public external directory named by the ContentSettings
            // download location, under fileName.
            request.setDestinationInExternalPublicDir(ContentSettings.getDownloadLocation(context),
                    fileName);

            this.downloadId = downloadManager.enqueue(request);
            // Watch the download to react once its state changes

            this.observer = new DownloadObserver(null);
            this.context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, this.observer);
        }
    }

    public class DownloadObserver extends ContentObserver {
        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(DownloadHelper.this.downloadId);
            Cursor cursor = DownloadHelper.this.downloadManager.query(query);
            // No row means there is nothing to report yet; the observer stays registered for the
            // next change.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }

            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // The reason is read for every status but only logged on failure.
            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            switch (status) {
                // Still in progress, so keep listening.
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                // Pausing ends observation and marks the presenter as not busy.
                case DownloadManager.STATUS_PAUSED:
                    try {
                        // Any exception from unregistering is ignored, so the state update below
                        // still runs.
                        DownloadHelper.this.context.getContentResolver().unregisterContentObserver(DownloadHelper.this.observer);
                    } catch (Exception e) {
                    }
                    ((DownloadStateListener) DownloadHelper.this.listener).presenter.busy = false;
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    ErrorLogger.log(android.util.Log.VERBOSE, DownloadHelper.class.getSimpleName(), "STATUS_SUCCESSFUL");
                    try {
                        DownloadHelper.this.context.getContentResolver().unregisterContentObserver(DownloadHelper.this.observer);
                    } catch (Exception e) {
                    }
                    if (DownloadHelper.this.listener != null) {
                        DownloadStateListener stateListener = (DownloadStateListener) DownloadHelper.this.listener;
                        DownloadAttachmentPresenter presenter = stateListener.presenter;
                        presenter.busy = false;
                        // getTarget is cast to AttachmentView, and the host context must be an
                        // Activity for the post to the UI thread.
                        ContextComponent view = (AttachmentView) presenter.getTarget();
                        if (view != null && view.getHostContext() != null) {
                            ((Activity) view.getHostContext()).runOnUiThread(() -> stateListener.onDownloadCompleted());
                        }
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    ErrorLogger.log(android.util.Log.VERBOSE, DownloadHelper.class.getSimpleName(), "FAILED");
                    ErrorLogger.log(android.util.Log.VERBOSE, DownloadHelper.class.getSimpleName(), "Reason: " + reason);
                    try {
                        DownloadHelper.this.context.getContentResolver().unregisterContentObserver(DownloadHelper.this.observer);
                    } catch (Exception e) {
                    }
                    // retryCount goes from 0 to 1 before the restart, so a second failure takes
                    // the else branch. The restart re-enters startDownload with the same url and
                    // fileName, which replaces downloadId and the observer.
                    if (DownloadHelper.this.retryCount == 0) {
                        DownloadHelper.this.retryCount++;
                        DownloadHelper.this.startDownload(DownloadHelper.this.url, DownloadHelper.this.fileName,
                                DownloadHelper.this.filePath, ForumStatusManager.instance.getCachedStatus
                                        (forumId), DownloadHelper.this.listener);
                    } else {
                        if (DownloadHelper.this.listener != null) {
                            ((DownloadStateListener) DownloadHelper.this.listener).presenter.busy = false;
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Marker type with no methods; the observer only works with DownloadStateListener
     * implementations of it.
     */
    public interface DownloadListener {

    }
}
