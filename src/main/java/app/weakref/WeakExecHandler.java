/*
 * A plain Handler bound to the looper of the thread that constructs it. Constructing one on a
 * thread without a looper throws.
 */
package app.weakref;

import android.os.Handler;

/**
 * Handler on the calling thread's looper that runs the weak wrappers of {@link RunnableRef}.
 */
public class WeakExecHandler extends Handler {
    public WeakExecHandler() {
        super();
    }
}
