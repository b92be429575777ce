/*
 * Picks an Observable transformer for a context. A LifecycleActivity gets its lifecycle binding;
 * any other context gets IDENTITY, which returns the observable unchanged, so compose leaves the
 * stream as it was.
 */
package app.core;

import android.content.Context;

import app.lifecycle.LifecycleActivity;

import rx.Observable;

public class RxTransformers {


    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> getTransformer(Context context) {
        if (context instanceof LifecycleActivity) {
            return ((LifecycleActivity) context).bindToLifecycle();
        }
        return  (Observable.Transformer<T, T>) IDENTITY;
    }

    public static final Observable.Transformer IDENTITY =
            new Observable.Transformer() {
                @Override public Object call(Object observable) {
                    return observable;
                }
            };

}
