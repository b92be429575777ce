/*
 * A Presenter that also exposes its host context, typed by context subclass.
 */
package app.util.host;

import android.content.Context;

import app.util.ref.RefHolder;

public interface ContextComponent<P extends RefHolder, C extends Context> extends Presenter<P> {
    C getHostContext();
}
