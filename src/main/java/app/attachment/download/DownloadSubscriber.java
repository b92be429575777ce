/*
 * Receives download progress values on the main thread and mirrors them in the presenter's
 * notification. Each value up to 100 moves the bar, completion marks the file saved and makes the
 * notification open it, and an error reports failure. All three callbacks reuse the builder, the
 * manager and the id the presenter set up before subscribing, and clear the presenter's busy flag
 * when its view is still attached.
 */
package app.attachment.download;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import com.boiseriders.R;

import app.BaseApplication;
import app.core.ErrorLogger;

import rx.Subscriber;

public class DownloadSubscriber extends Subscriber<Integer> {

    public final DownloadAttachmentPresenter presenter;
    public final Context context;

    public DownloadSubscriber(DownloadAttachmentPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onCompleted() {
        // Notification work is in a try block, so a failure there is logged without skipping the
        // busy reset below.
        try {
            presenter.setSizeDescription(true);
            // setProgress(0, 0, false) removes the progress bar.
            presenter.notificationBuilder.setProgress(0, 0, false);
            presenter.notificationBuilder.setContentText(BaseApplication.instance.getApplicationContext().getString(R.string.download_successful));
            // Tapping the notification starts the same open intent that a click on a saved
            // attachment uses, built with the application context.
            presenter.notificationBuilder.setContentIntent(PendingIntent.getActivity(BaseApplication.instance.getApplicationContext(), 0,
                    presenter.createOpenIntent(BaseApplication.instance.getApplicationContext()), 0));
            presenter.notificationManager.notify(presenter.getNotificationId(), presenter.notificationBuilder.build());
        } catch (Exception e) {
            ErrorLogger.error(e);
        }

        // busy is cleared only while the view and its context exist; otherwise it stays true.
        AttachmentView target = presenter.getTarget();
        if (target != null && target.getHostContext() != null) {
            presenter.busy = false;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        ErrorLogger.error(throwable);

        try {
            presenter.notificationBuilder.setProgress(0, 0, false);
            presenter.notificationBuilder.setContentText(context.getString(R.string.download_failed));
            presenter.notificationManager.notify(presenter.getNotificationId(), presenter.notificationBuilder.build());
        } catch (Exception e) {
            ErrorLogger.error(e);
        }

        AttachmentView target = presenter.getTarget();
        if (target != null && target.getHostContext() != null) {
            presenter.busy = false;
        }
    }

    @Override
    public void onNext(Integer integer) {
        int progress = integer;
        // Values above 100 skip the notification update.
        if (progress <= 100) {
            try {
                // A null sound keeps the repeated progress updates silent.
                presenter.notificationBuilder.setSound((Uri) null);
                presenter.notificationBuilder.setProgress(100, progress, false);
                presenter.notificationManager.notify(presenter.getNotificationId(), presenter.notificationBuilder.build());
            } catch (Exception e) {
                ErrorLogger.error(e);
            }
        }

        AttachmentView target = presenter.getTarget();
        if (target != null && target.getHostContext() != null) {
            presenter.busy = false;
        }
    }
}
