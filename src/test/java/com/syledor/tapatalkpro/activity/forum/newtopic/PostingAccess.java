package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.melvodex.base.forum.ForumStatus;

import java.util.concurrent.Callable;

/** Opens PostingTestSupport to tests in other packages. */
public final class PostingAccess {
    public static ForumStatus signedInForum() throws Exception {
        return PostingTestSupport.signedInForum();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        PostingTestSupport.waitFor(done);
    }

    private PostingAccess() {
    }
}
