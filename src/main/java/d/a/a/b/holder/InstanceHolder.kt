/*
 * Declares an empty internal singleton object with no members.
 */
package d.a.a.b.holder

internal object InstanceHolder {
}
