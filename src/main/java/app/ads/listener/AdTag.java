/*
 * Marker interface with no members, used only as a type.
 */
package app.ads.listener;

public interface AdTag {
}
