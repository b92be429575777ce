/*
 * Marker interface for presenters, bound to their reference-holder type.
 */
package app.util.host;

import app.util.ref.RefHolder;

public interface Presenter<P extends RefHolder> {
}
