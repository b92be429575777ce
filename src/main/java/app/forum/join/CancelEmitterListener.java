/*
 * Turns a dialog cancel into onNext(false) on the held Rx emitter, so subscribers learn the user
 * backed out without the stream ending here.
 */
package app.forum.join;

import android.content.DialogInterface;

import rx.Emitter;

public class CancelEmitterListener implements DialogInterface.OnCancelListener {
    public final Emitter emitter;

    public CancelEmitterListener(LoginFlowEmitter loginFlowEmitter, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.emitter.onNext(false);
    }
}
