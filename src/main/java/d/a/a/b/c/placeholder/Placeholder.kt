/*
 * Declares an empty internal class with no members or behavior.
 */
package d.a.a.b.c.placeholder

internal class Placeholder {

}
