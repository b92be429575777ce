/*
 * Drives one attachment row. bindAttachment runs on each view attach: it works out a display name
 * and a local file path, fills the view, and for non-image files checks on an IO thread whether
 * the file is already on disk. A click then shows a no-permission dialog, opens the saved file, or
 * starts a download whose progress DownloadSubscriber writes into a notification. The busy and
 * saved flags, the notification fields, fileName and localPath are shared with DownloadSubscriber
 * and DownloadStateListener. fileName and localPath stay empty until bindAttachment has run with a
 * view attached.
 */
package app.attachment.download;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Attachment;

import app.core.DeviceUtils;
import app.core.StringUtils;
import app.forum.data.AttachmentHelper;
import app.util2.AnalyticsHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Binds an attachment to its view and tracks its download notification.
 */
public class DownloadAttachmentPresenter extends AttachmentPresenter {

    /**
     * Set when a download starts and reused by DownloadSubscriber for every update to that
     * download's notification; null before the first download.
     */
    public androidx.core.app.NotificationCompat.Builder notificationBuilder;
    public androidx.core.app.NotificationManagerCompat notificationManager;

    /**
     * Display name; also part of getNotificationId.
     */
    public String fileName = "";
    /**
     * Target file: the download directory, the prefix and the base name.
     */
    public String localPath = "";
    /**
     * True from the start of a download until DownloadSubscriber clears it; while true, clicks and
     * the permission dialog are ignored.
     */
    public boolean busy;
    /**
     * Set only through setSizeDescription; true makes a click open the file instead of downloading
     * it.
     */
    public boolean saved;

    public DownloadAttachmentPresenter(AttachmentView target, Attachment attachment, ForumStatus forumStatus) {
        super(target, attachment, forumStatus);
    }

    public void bindAttachment(){
        AttachmentView target = getTarget();
        // Without a view and a context nothing is bound, and the fields keep their earlier values.
        if (target != null && target.getHostContext() != null) {

            // With no file name, a name is made from the URL's hash, so the same URL always gives
            // the same name.
            if (StringUtils.isEmpty(attachment.getFileName())) {
                fileName = AnalyticsHelper.newBuilderStr("Attachment-").append(attachment.getUrl().hashCode()).toString();
            } else {
                String fName = attachment.getFileName();
                try {
                    if (fName == null) {
                        fName = "";
                    } else {
                        // Names are URL-decoded, e.g. "my%20file.pdf" becomes "my file.pdf". If
                        // decoding throws for another reason, such as a malformed escape, the raw
                        // name is kept, because fName is reassigned only on success.
                        fName = URLDecoder.decode(fName, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    try {
                        // The one-argument decode uses the platform default charset.
                        fName = URLDecoder.decode(fName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ignored) {
                }

                fileName = fName;
            }

            String downloadPath = DeviceUtils.getDownloadPath(target.getHostContext()) + File.separator;
            String prefix = AnalyticsHelper.newBuilderStr("Melvodex-Download").append(attachment.getUrl().hashCode()).toString();
            // getName drops any directory parts, e.g. "docs/a.pdf" gives "a.pdf", so the file is
            // placed straight in the download directory.
            String baseName = new File(fileName).getName();
            // The prefix is added only once, so a name that already carries it is not prefixed
            // again. E.g. downloadPath "/d/", hash 42, name "a.pdf" gives
            // "/d/Melvodex-Download42a.pdf".
            if (!baseName.startsWith(prefix)) {
                localPath = AnalyticsHelper.newBuilderStrStr(downloadPath, prefix).append(baseName).toString();
            } else {
                localPath = AnalyticsHelper.newBuilderStr(downloadPath).append(baseName).toString();
            }

            target.setAttachmentNameText(fileName);
            // Images get a thumbnail preview when one is allowed. saved is reset to false, since
            // image files are not checked on disk.
            if (attachment.isImage()) {
                target.resetPreview();
                if (StringUtils.isNotEmpty(attachment.getThumbnail_url()) && attachment.isCanViewThumbnail()) {
                    target.showDownloadStatus(attachment.getThumbnail_url(),  forumStatus.getId());
                } else {
                    target.setFileTypeIcon(getFileIconResource());
                }

                setSizeDescription(false);
            } else {
                if (forumStatus.isLogin() && attachment.isCanViewFullImage()) {
                    target.showFullImageButton();
                } else {
                    target.resetPreview();
                }
                target.setFileTypeIcon(getFileIconResource());

                // The disk check runs on an IO thread and reports on the main thread. The view is
                // checked again inside because it may be gone by the time the check runs; a
                // missing view or an error counts as not saved.
                Observable.just(fileName)
                        .map(name -> {
                            AttachmentView target1 = getTarget();
                            if (target1 != null && target1.getHostContext() != null) {
                                File file = new File(localPath);
                                return file.exists();
                            }

                            return false;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setSizeDescription, throwable -> setSizeDescription(false));
            }
        }
    }

    @Override
    public void onViewAttached() {
        // Rebinds on every attach, so the name, the path and the saved state are worked out again.
        bindAttachment();
    }

    @Override
    public void onViewDetached() {
    }

    /**
     * Opens a saved file; else downloads it into localPath, the progress and the result shown in
     * the notification (DownloadSubscriber). Without the right to it, the no-permission dialog.
     */
    @Override
    public void onAttachmentViewClicked() {
        AttachmentView target = getTarget();
        // Ignored while a download runs or when no view is attached.
        if (target == null || target.getHostContext() == null || busy) {
            return;
        }
        Context context = target.getHostContext();
        // Permission is checked before saved, so even a saved file needs login and the full-image
        // right to open.
        if (!forumStatus.isLogin() || !attachment.isCanViewFullImage()) {
            showNoPermissionDialog();
        } else if (saved) {
            context.startActivity(createOpenIntent(context));
        } else {
            busy = true;
            // Creates the download directory if it is missing.
            new File(localPath).getParentFile().mkdirs();
            notificationManager = androidx.core.app.NotificationManagerCompat.from(context);
            // From Android O a channel must exist before notifying, and its id must be the
            // "download" id the builder uses; creating an existing channel again does no harm.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.getSystemService(android.app.NotificationManager.class).createNotificationChannel(new android.app.NotificationChannel(
                        "download", context.getString(R.string.download), android.app.NotificationManager.IMPORTANCE_LOW));
            }
            // The bar starts at 0 of 100, and DownloadSubscriber.onNext moves it.
            notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context, "download")
                    .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(fileName).setProgress(100, 0, false);
            // Posted under getNotificationId, the same id every later update uses, so each update
            // replaces this notification.
            notificationManager.notify(getNotificationId(), notificationBuilder.build());
            // AttachmentDownloader writes to localPath and emits Integer progress. BUFFER keeps
            // every emitted value until the main thread takes it, and DownloadSubscriber runs on
            // the main thread.
            Observable.create(new AttachmentDownloader<Emitter<Integer>>(new AppContextHolder(context), attachment.getUrl(), forumStatus, localPath, 1024),
                    Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DownloadSubscriber(this, context));
        }
    }

    public final int getFileIconResource() {
        // Any content type not listed, e.g. "mp3", gets icon_unknown.
        switch (attachment.getContent_type()) {
            case "doc":
                return R.drawable.icon_doc;
            case "txt":
                return R.drawable.icon_txt;
            case "pdf":
                return R.drawable.icon_pdf;
            case "xml":
                return R.drawable.icon_xml;
            case "zip":
                return R.drawable.icon_zip;
            case "dropbox":
                return R.drawable.icon_dropbox;
            case "image":
                return R.drawable.icon_image;
            default:
                return R.drawable.icon_unknown;
        }
    }

    /**
     * The description is the formatted size, which goes into saved_size once the file is saved; a
     * size of 0 or less formats as an empty string. saved changes even when no view is attached.
     */
    public final void setSizeDescription(boolean isSaved) {
        saved = isSaved;
        AttachmentView target = getTarget();
        if (target != null && target.getHostContext() != null) {
            if (isSaved) {
                long fileSize = attachment.getFilesize();
                String s = (fileSize > 0) ? StringUtils.formatFileSize(fileSize) : "";

                String description = target.getHostContext().getString(R.string.saved_size, s);
                target.setAttachmentDescription(description);
            } else {
                long fileSize = attachment.getFilesize();
                String s = (fileSize > 0) ? StringUtils.formatFileSize(fileSize) : "";
                target.setAttachmentDescription(s);
            }
        }
    }

    public final void showNoPermissionDialog() {
        AttachmentView target = getTarget();
        if (target != null && target.getHostContext() != null) {
            // No dialog is shown while a download runs.
            if (!busy) {
                androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(target.getHostContext());
                dialog.setTitle(R.string.group_no_permission);
                dialog.setMessage(R.string.group_no_permission_see_attachments);
                dialog.setPositiveButton(R.string.ok, DismissOnClickListener.INSTANCE);
                dialog.create().show();
            }
        }
    }

    public final int getNotificationId() {
        // The same fileName and URL give the same id, so all updates of one download hit one
        // notification; a name that changes between binds gives a new id.
        return (fileName + attachment.getUrl()).hashCode();
    }

    public final Intent createOpenIntent(Context context) {
        File file = new File(localPath);
        String mimeType = "*/*";
        String name = file.getName();
        int i = name.lastIndexOf(".");
        if (i >= 0) {
            name = name.substring(i).toLowerCase();
            if (!StringUtils.isEmpty(name)) {
                for (String[] strings : AttachmentHelper.MIME_TYPES) {
                    if (name.equals(strings[0])) {
                        mimeType = strings[1];
                    }
                }
            }
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        // Lets the receiving app read the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // add for install apk
        if (localPath.toLowerCase().endsWith(".apk")) {
            // APK files open in the package installer with the package-archive type, whatever
            // MIME_TYPES says.
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);

            // Both branches use a FileProvider content URI under this authority, which must match
            // the app's provider declaration; getUriForFile throws if the file is outside the
            // provider's configured paths.
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.boiseriders.fileProvider", file), "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.boiseriders.fileProvider", file), mimeType);
        }
        return intent;
    }
}
