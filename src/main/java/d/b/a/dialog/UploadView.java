/*
 * Callbacks through which a presenter shows an upload's preview, progress, inserted text and
 * error. Each takes the upload id as index, so several uploads can update their own rows.
 */
package d.b.a.dialog;

import android.net.Uri;

import app.util.host.ContextComponent;
import app.base.BaseActivity2;

public interface UploadView extends ContextComponent<UploadPresenterBase, BaseActivity2> {
    void appendText(String text, int index);

    void setImage(Uri uri, int index);

    void setProgress(float progress, int index);

    void showError(String message, int index);
}
