package sytaria.action;

/**
 * Acts on subforums (subscribe, unsubscribe, mark read) for a screen that lists them.
 */
public interface SytariaPresenter {
}
