/*
 * Keeps a presenter through a weak reference so the holder never prevents it from being collected.
 */
package app.util.ref;

import app.util.host.Presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class WeakRefHolder<T extends Presenter> implements RefHolder<T> {
    public Reference<T> ref;
    public WeakRefHolder(T presenter) {
        ref = new WeakReference<>(presenter);
    }

    /**
     * Returns null once the presenter has been collected, or if reading the reference throws.
     */
    public T getTarget() {
        T t = null;	    // 假设被回收了
        try {
            t = ref.get();
        } catch (Exception e) {

        }
        return t;
    }
}
