/*
 * Abstract callback with one argument-free run method and no result.
 */
package app.service.binding;

public abstract class Action {
    public abstract void run();
}
