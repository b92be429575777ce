/*
 * Declares an empty internal class with a no-argument constructor.
 */
package d.a.a.c.tracking

internal class TrackingPlaceholder constructor() {

}
