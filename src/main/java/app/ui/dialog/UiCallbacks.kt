/*
 * Declares no members, so only the type itself can be used.
 */
package app.ui.dialog

public interface UiCallbacks {
}
