/*
 * Marker interface for objects holding a presenter of type T.
 */
package app.util.ref;

import app.util.host.Presenter;

public interface RefHolder<T extends Presenter> {
}
