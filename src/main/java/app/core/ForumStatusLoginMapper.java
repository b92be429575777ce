/*
 * Turns each fetched ForumStatus into a login observable built from DateUtil, reusing the
 * ForumRequest given at construction; ForumManager.getLoginForumStatus uses it with flatMap. A
 * null request throws NullPointerException when call runs.
 */
package app.core;

import com.melvodex.base.forum.ForumStatus;

import rx.Observable;
import rx.functions.Func1;

public class ForumStatusLoginMapper implements Func1 {
    public final ForumRequest request;

    public ForumStatusLoginMapper(ForumRequest request) {
        this.request = request;
    }

    @Override
    public Object call(Object obj) {
        ForumStatus forumStatus = (ForumStatus) obj;
        ForumRequest forumRequest = request;

        if (forumRequest == null) {
            throw null;
        } else {
            return Observable.create(new DateUtil(forumRequest, forumStatus));
        }
    }
}
