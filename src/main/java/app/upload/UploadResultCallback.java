/*
 * Connects an upload listener to an RxJava emitter. Each outcome fills the shared UploadResult,
 * emits it once and then completes the emitter. Failures arrive as a normal item with isReady
 * false rather than through onError, so subscribers tell outcomes apart by that flag.
 */
package app.upload;

import com.syledor.tools.uploadservice.UploadAction;

import app.main.tools.upload.UploadTask;

import rx.Emitter;

public class UploadResultCallback implements UploadAction.UploadListener {

  public final UploadStarter parent;
  public final ImageUploader.UploadResult result;
  public final Emitter emitter;
  // Progress is not reported for these uploads (reportProgress stays false).
  public final UploadTask task = new UploadTask();
  public UploadTask.Progress progressEvent;

  public UploadResultCallback(UploadStarter parent, ImageUploader.UploadResult result, Emitter emitter) {
    this.parent = parent;
    this.result = result;
    this.emitter = emitter;
  }

  @Override
  public void onUploadComplete(String url, String mime, String fileName) {
    result.filePath = url;
    result.mimeType = mime;
    result.localPath = fileName;
    result.isImage = true;
    // isReady true marks a usable upload whose URL is in filePath.
    result.isReady = true;
    emitter.onNext(result);
    emitter.onCompleted();
  }

  @Override
  public void onUploadError(String message) {
    // The error text is stored in name.
    result.name = message;
    result.isImage = true;
    result.isReady = false;
    emitter.onNext(result);
    emitter.onCompleted();
  }

  /**
   * These overloads forward to the listener methods, so both entry points produce the same
   * emission.
   */
  public void onResult(String message) {
    onUploadError(message);
  }

  public void onResult(String url, String mime, String fileName) {
    onUploadComplete(url, mime, fileName);
  }
}
