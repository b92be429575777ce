/*
 * Func1 for an Rx step: each item is cast to ForumStatus and passed with owner to
 * ForumManager.saveForumStatus, whose result becomes the returned item.
 */
package app.core;

import com.melvodex.base.forum.ForumStatus;

import rx.functions.Func1;

/**
 * Rx function that casts each item to ForumStatus and returns ForumManager.saveForumStatus for
 * owner.
 */
public class Gate implements Func1 {

    public final ForumManager owner;

    public Gate(ForumManager instance) {
        this.owner = instance;
    }

    @Override
    public Object call(Object o) {
        // An item that is not a ForumStatus throws ClassCastException here.
        return ForumManager.saveForumStatus(owner, (ForumStatus) o);
    }
}
