/*
 * Completes the held Rx emitter whenever its dialog is dismissed; Android also dismisses a dialog
 * after cancelling it, so completion follows a cancel too.
 */
package app.forum.join;

import android.content.DialogInterface;

import rx.Emitter;

public class DismissEmitterListener implements DialogInterface.OnDismissListener {
    public final Emitter emitter;

    public DismissEmitterListener(LoginFlowEmitter loginFlowEmitter, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.emitter.onCompleted();
    }
}
