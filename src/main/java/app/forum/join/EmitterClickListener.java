/*
 * Turns any press on a dialog button into a true value on the wrapped Rx emitter; the button id is
 * not checked.
 */
package app.forum.join;

import android.content.DialogInterface;

import rx.Emitter;

public class EmitterClickListener implements DialogInterface.OnClickListener {
    public final Emitter emitter;

    public EmitterClickListener(LoginFlowEmitter gate, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        emitter.onNext(true);
    }
}
