/*
 * Maps a forum to ForumStatusManager.instance.getForumStatus using the helper's context.
 * ValidateForumFlow passes it to flatMap, so that value must be an Observable.
 */
package app.forum.flow;

import com.melvodex.base.model.MelvodexForum;

import app.core.ForumStatusManager;

import rx.functions.Func1;

public class ForumLookup implements Func1 {

    public final CmsService helper;

    public ForumLookup(CmsService helper) {
        this.helper = helper;
    }

    @Override
    public Object call(Object object) {
        final MelvodexForum it = (MelvodexForum) object;
        return ForumStatusManager.instance.getForumStatus(helper.context, it);
    }

}
