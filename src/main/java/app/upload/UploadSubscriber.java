/*
 * Receives an InputStream from an Rx stream and uploads it as an avatar through a new
 * AvatarUploadFeature, using the manager's context and forum status. The listener, when one is
 * given, receives the upload's progress and result. Stream errors are only logged.
 */
package app.upload;

import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;

import app.core.ErrorLogger;
import app.forum.data.UploadInfo;

import java.io.InputStream;

import rx.Subscriber;

public class UploadSubscriber extends Subscriber {

    public final UploadManager uploadManager;

    public final Image image;

    public final UploadManager.UploadListener uploadListener;

    public UploadSubscriber(UploadManager uploadManager, UploadManager.UploadListener uploadListener, Image image) {
        this.uploadManager = uploadManager;
        this.uploadListener = uploadListener;
        this.image = image;
    }

    public void onNext(Object obj) {
        InputStream inputStream = (InputStream) obj;
        UploadInfo uploadInfo = new UploadInfo();
        UploadFeature feature = new AvatarUploadFeature(this.uploadManager.context, this.uploadManager.forumStatus, uploadInfo);
        // Without a listener, the feature keeps whatever uploadCallback it already had.
        if (this.uploadListener != null) {
            feature.uploadCallback = this.uploadListener;
        }
        // The hash code of the image path serves as the upload's identifier, so the same path
        // always gives the same number.
        feature.uploadStream(inputStream, Integer.valueOf(this.image.getPath().hashCode()));
    }

    public void onError(Throwable e) {
        ErrorLogger.error(e);
    }

    public void onCompleted() {
    }
}
