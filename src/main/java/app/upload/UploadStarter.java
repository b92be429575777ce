/*
 * RxJava action run when its observable is subscribed. It builds an UploadResult indexed by the
 * owner's running count and starts either a chunked upload or a single dispatch through
 * UploadAction. UploadResultCallback then handles completion. The owner's count and uploadedIds
 * are shared across starters and advance once for each upload that starts without throwing.
 */
package app.upload;

import android.net.Uri;

import com.syledor.tools.uploadservice.UploadAction;

import app.forum.data.UploadInfo;

import rx.Emitter;
import rx.functions.Action1;

public class UploadStarter implements Action1 {

  public final ImageUploader owner;

  public final Uri uri;
  public final boolean multipart;
  public final int chunkSize;
  public final UploadInfo params;
  public final Object extra;
  public final UploadParams uploadParams;

  public UploadStarter(ImageUploader owner, Uri uri, boolean multipart, int chunkSize, UploadInfo params, Object extra, UploadParams uploadParams) {
    this.owner = owner;
    this.uri = uri;
    this.multipart = multipart;
    this.chunkSize = chunkSize;
    this.params = params;
    this.extra = extra;
    this.uploadParams = uploadParams;
  }

  @Override
  public void call(Object emitter) {
    Emitter e = (Emitter) emitter;
    UploadAction action;
    ImageUploader.UploadResult result = new ImageUploader.UploadResult();
    // The index is read before the increment below, so the result and the action get the same
    // number: with count 2, both get 2, 2 is added to uploadedIds and count becomes 3.
    result.size = owner.count;
    result.uri = uri;

    action =
      new UploadAction(owner.context, owner.options.forumStatus, new UploadResultCallback(this, result, e));

    // multipart chooses upload with chunkSize and params; otherwise dispatchUpload uses
    // uploadParams. Both pass extra and the index.
    if (multipart) {
      try {
        action.upload(chunkSize, params, extra, owner.count);
        owner.uploadedIds.add(owner.count);
        owner.count++;
      } catch (UploadAction.UploadException exp) {
        // A start failure goes to onError and leaves count and uploadedIds unchanged, so the next
        // upload reuses the index.
        e.onError(exp);
      }
    } else {
      try {
        action.dispatchUpload(uploadParams, extra, owner.count);
        owner.uploadedIds.add(owner.count);
        owner.count++;
      } catch (UploadAction.UploadException exp) {
        e.onError(exp);
      }

    }
  }
}
