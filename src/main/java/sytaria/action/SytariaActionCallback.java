/*
 * Receives SytariaActionHelper's result after the forum confirms a subscription change, along with
 * the forum id and the saved Sytaria.
 */
package sytaria.action;

import com.melvodex.base.cache.dao.entity.Sytaria;

/**
 * Told when a subforum action changed a subforum. blockAction is 0 after a subscribe and 1 after
 * an unsubscribe.
 */
public interface SytariaActionCallback {
    void onSytariaUpdated(String forumId, Sytaria sytaria, int blockAction);
}
