/*
 * Turns files picked in a post editor into image uploads. onImagesSelected gives each file a
 * resize code (0 original, 1 medium, 2 small, matching the dialog labels). It asks the user only
 * for a single non-GIF image whose width or height is over 1024. uploadImage stores that code in
 * the UploadInfo and, when the cached forumStatus enables hosting, opens the file on an io thread
 * and hands the stream to UploadManager on the main thread. UploadManager's callbacks then report
 * start, progress, result and failure to the view by upload id. refreshForumStatus must run first,
 * or every upload is silently skipped.
 */
package d.b.a.dialog;

import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.syledor.tools.uploadservice.UploadManager;
import com.melvodex.base.analytics.MelvodexTracker;

import app.constants.UserSession;
import app.BaseApplication;
import app.util.ForumUtils;
import app.model.link.PageRange;
import app.core.ErrorLogger;
import app.core.ForumEvent;
import app.feed.helper.FeedHelper;
import app.base.BaseActivity2;
import app.forum.data.UploadInfo;
import app.forum.data.UploadedImage;
import app.vip.purchase.PurchaseSuccessListener;

import java.io.InputStream;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ImageUploadPresenter extends UploadPresenterBase {
    /**
     * Built once and reused by showUnlimitedImagePrompt, so repeated over-limit failures show the
     * same dialog instead of stacking new ones.
     */
    public AlertDialog vipDialog;
    public UploadManager uploadManager;

    public ImageUploadPresenter(UploadView view, UploadManager uploadManager) {
        super(view);
        this.uploadManager = uploadManager;
    }

    @Override
    public void onImagesSelected(final int type, final List<UploadInfo> inputSelected) {
        // Each guard below returns silently: no view, no forum status, empty selection, or no host
        // activity means nothing is uploaded.
        UploadView host = getTarget();
        if (host == null) return;
        if (forumStatus == null) return;
        if (ForumUtils.isCollectionEmpty(inputSelected)) return;
        //noinspection ConstantConditions
        if (host.getHostContext() == null) return;

        // A single file may prompt for a size; several files never do.
        if (inputSelected.size() == 1) {
            final UploadInfo it = inputSelected.get(0);
            String mime = it.mimeType;
            // mimeType must be non-null here. Non-image files go straight to upload with code 0.
            if (mime.startsWith("image")) {
                // GIFs are always sent as original (code 0) and never get the size dialog.
                if (mime.startsWith("image/gif")) uploadImage(it, 0);
                else {
                    UploadView view = getTarget();
                    if (view == null) return;

                    BaseActivity2 activity = view.getHostContext();
                    if (activity == null) return;

                    Uri uri = inputSelected.get(0).uri;
                    // Starts at 0x0, so if the stream cannot be opened or decoded the size test
                    // below fails and the image uploads as original without a prompt.
                    PageRange dimension = new PageRange(0, 0);
                    InputStream stream = null;
                    try {
                        stream = activity.getContentResolver().openInputStream(uri);
                        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                        // Reads only the image header to fill outWidth and outHeight, with no
                        // pixel memory allocated; on a decode failure both are -1, which also
                        // skips the prompt.
                        boundsOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(stream, null, boundsOptions);
                        // PageRange is reused as a size pair: start holds the width and end holds
                        // the height.
                        dimension = new PageRange(boundsOptions.outWidth, boundsOptions.outHeight);
                    } catch (Exception er) {
                        ErrorLogger.error(er);
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception e) {
                                ErrorLogger.error(e);
                            }
                        }
                    }

                    // Either side over 1024 triggers the choice; for example, 3000x800 prompts
                    // because of its width alone.
                    if (dimension.start > 1024 || dimension.end > 1024) {
                        String originTitle;
                        // VIP users and staging or beta builds get the plain original label;
                        // everyone else sees the label variant that carries the VIP prompt.
                        if (UserSession.getInstance().isVip()
                                || BaseApplication.instance.isStaging
                                || BaseApplication.instance.isBeta) {
                            originTitle = activity.getString(R.string.upload_choice_original, dimension.start, dimension.end);
                        } else {
                            originTitle = activity.getString(R.string.upload_choice_original_vip_prompt, dimension.start, dimension.end);
                        }

                        int mediumWidth = dimension.start, mediumHeight = dimension.end;
                        // Both sides are halved together until both fit in 1024, which roughly
                        // keeps the aspect ratio. For 3000x2000 this gives 1500x1000, then
                        // 750x500, so medium is 750x500.
                        while (mediumWidth > 1024 || mediumHeight > 1024) {
                            mediumWidth /= 2;
                            mediumHeight /= 2;
                        }
                        String mediumTitle = activity.getString(R.string.upload_choice_medium, mediumWidth, mediumHeight);
                        // Small is half of medium with integer division; 750x500 becomes 375x250.
                        String lowTitle = activity.getString(R.string.upload_choice_small, mediumWidth / 2, mediumHeight / 2);

                        // Logs the start of the VIP flow when a non-VIP user on a legacy build is
                        // shown the original option.
                        if (!UserSession.getInstance().isVip() && BaseApplication.instance.isLegacy) {
                            // print analytics for original image upload
                            MelvodexTracker.getInstance().trackVipSubscriptionStart("UploadOriginImage");
                        }
                        new AlertDialog.Builder(activity)
                                .setItems(new CharSequence[]{originTitle, mediumTitle, lowTitle},
                                        (dialog, position) -> {
                                            // The dialog is closed before the choice is acted on.
                                            dialog.dismiss();
                                            final int resizeCode;
                                            switch (position) {
                                                case 0:
                                                    resizeCode = 0;
                                                    // A non-VIP user on a legacy build who picks
                                                    // original gets FeedHelper.subscribeVIP and an early
                                                    // return, so no upload starts from this tap.
                                                    if (!UserSession.getInstance().isVip() && BaseApplication.instance.isLegacy) {
                                                        final PurchaseSuccessListener finalOnSuccess = () -> uploadImage(it, 0);
                                                        FeedHelper.subscribeVIP();
                                                        return;
                                                    }
                                                    break;
                                                case 1:
                                                    resizeCode = 1;
                                                    break;
                                                case 2:
                                                // Any position other than 0 or 1 falls back to the
                                                // small size.
                                                default:
                                                    resizeCode = 2;
                                                    break;
                                            }
                                            uploadImage(it, resizeCode);
                                        })
                                .create()
                                .show();
                    } else {
                        // An image within 1024x1024 uploads as original with no dialog.
                        uploadImage(inputSelected.get(0), 0);
                    }
                }
            } else uploadImage(it, 0);
        } else {
            // For several files there is no dialog: non-GIF images go as medium (code 1), while
            // GIFs and non-images go as original (code 0).
            for (UploadInfo item : inputSelected) {
                String mime = item.mimeType;
                if (mime.startsWith("image")) {
                    if (mime.startsWith("image/gif")) uploadImage(item, 0);
                    else uploadImage(item, 1);
                } else {
                    uploadImage(item, 0);
                }
            }
        }
    }

    /**
     * The forum-status check guards nothing yet; the event is ignored either way.
     */
    public void onEvent(ForumEvent event) {
        if (forumStatus == null) return;
        // no op
    }

    @Override
    public void refreshForumStatus() {
        super.refreshForumStatus();
    }

    /**
     * type is the resize code from onImagesSelected. It is written into the UploadInfo even when
     * the upload is skipped below.
     */
    public final void uploadImage(final UploadInfo it, int type) {
        // Call server hosting image api
        it.quality = type;
        boolean shouldUpload;
        // Uploads only when forum status is known, the view and its activity are still alive, and
        // the forum has hosting enabled; otherwise the call does nothing.
        if (forumStatus != null && getTarget() != null && getTarget().getHostContext() != null) {
            shouldUpload = forumStatus.enableMelvodexHosting();
        } else {
            shouldUpload = false;
        }
        if (shouldUpload) {
            final UploadManager manager = uploadManager;
            // Every callback wraps its view call in try/catch, so a view that is gone (getTarget
            // returning null) is logged instead of crashing. id tells the view which upload the
            // callback is about.
            final UploadManager.BaseCallback callback = new UploadManager.ResultCallback() {
                @Override
                public void onProgress(float progress) {
                    try {
                        ImageUploadPresenter.this.getTarget().setProgress(progress, id);
                    } catch (Exception e) {
                        ErrorLogger.error(e);
                    }
                }

                @Override
                public void onStart() {
                    try {
                        ImageUploadPresenter.this.getTarget().setImage(uri, id);
                    } catch (Exception e) {
                        ErrorLogger.error(e);
                    }
                }

                @Override
                public void onResult(UploadedImage result) {
                    try {
                        // The hosted URL is inserted as a BBCode [IMG] tag into the post text for
                        // this upload.
                        String imageTag = "[IMG]" + result.url + "[/IMG]";
                        ImageUploadPresenter.this.getTarget().appendText(imageTag, id);
                    } catch (Exception e) {
                        ErrorLogger.error(e);
                    }
                }

                @Override
                public void onFail(UploadManager.FailType failType, String message) {
                    try {
                        ImageUploadPresenter.this.getTarget().showError(message, id);
                        // The error is shown first; only a failure of type EXCEED_LIMITATION also
                        // opens the VIP prompt.
                        if (UploadManager.FailType.EXCEED_LIMITATION.equals(failType)) {
                            showUnlimitedImagePrompt(ImageUploadPresenter.this);
                        }
                    } catch (Exception e) {
                        ErrorLogger.error(e);
                    }
                }
            };
            // The id must be set before the upload starts, because every callback reports to the
            // view with it.
            callback.id = uploadManager.nextId;
            // loadImage runs on an io thread and emits the input stream; the upload then starts on
            // the main thread. A load error goes to reportFileNotExist with the same callback, so
            // the view still hears about that upload.
            Observable.create((Action1<Emitter<InputStream>>) emitter -> manager.loadImage(it, emitter), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            inputStream -> manager.upload(it, callback, inputStream),
                            error -> UploadManager.reportFileNotExist(callback, error));
        }
    }

    /**
     * Static and given the presenter explicitly, so it reaches the view and the cached dialog
     * through the presenter's weak reference.
     */
    public static void showUnlimitedImagePrompt(final ImageUploadPresenter me) {
        UploadView view = me.getTarget();
        if (view == null) return;
        if (view.getHostContext() == null) return;

        // VIP users and staging or beta builds never see the prompt.
        if (UserSession.getInstance().isVip()
                || BaseApplication.instance.isStaging
                || BaseApplication.instance.isBeta) return;

        // A finishing activity cannot show a dialog, so the prompt is skipped.
        if (view.getHostContext().isFinishing()) return;

        // Logs the start of the VIP flow each time the prompt is about to be shown.
        MelvodexTracker.getInstance().trackVipSubscriptionStart("UnlimitImageCount");

        // The dialog is built only on the first call in a legacy build. Join opens the VIP flow
        // through ViewAttachClickListener, and Cancel just dismisses.
        if (me.vipDialog == null && BaseApplication.instance.isLegacy) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getHostContext());
            builder.setTitle(R.string.join_melvodex_vip);
            builder.setMessage(R.string.join_vip_to_upload_more_images);
            builder.setPositiveButton(R.string.join, new ViewAttachClickListener(view));
            builder.setNegativeButton(R.string.cancel, DismissClickListener.INSTANCE);
            me.vipDialog = builder.create();
        }
        // Skips show() while the dialog is already visible, so repeated failures don't re-show it.
        if (!me.vipDialog.isShowing()) {
            me.vipDialog.show();
        }
    }
}
