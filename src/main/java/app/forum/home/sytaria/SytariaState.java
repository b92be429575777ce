/*
 * Wraps a single public int state field with no other behavior.
 */
package app.forum.home.sytaria;

public class SytariaState {
    public int state;
}
