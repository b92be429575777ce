/*
 * Writes a resolve result back into the request's link open mode and returns that same request, so
 * the chain continues with the mutated bean.
 */
package app.forum.flow;

import com.melvodex.base.cache.dao.entity.Sytaria;

import app.model.link.RedirectBean;

import rx.functions.Func1;

public class ResultStateMapper implements Func1 {
    public final RedirectBean request;

    public ResultStateMapper(CmsService helper, RedirectBean request) {
        this.request = request;
    }

    @Override
    public Object call(Object object) {
        final ForumResolver.ResolveResult it = (ForumResolver.ResolveResult) object;
        // Type 2 maps to 259 with topic and post ids. Type 1 maps to 258 with the topic id. Type 0
        // maps to 257 with the sytaria id. Any other type leaves linkOpenMode untouched.
        if (it.type == 2) {
            request.linkOpenMode.openMode = 259;
            // For types 1 and 2, getTopic() must return non-null or this throws.
            request.linkOpenMode.topicId = it.getTopic().getId();
            request.linkOpenMode.postId = it.getTopic().getPostId();
        } else if (it.type == 1) {
            request.linkOpenMode.openMode = 258;
            request.linkOpenMode.topicId = it.getTopic().getId();
        } else if (it.type == 0) {
            request.linkOpenMode.openMode = 257;
            // A missing sytaria falls back to a default Sytaria's id instead of throwing.
            request.linkOpenMode.sytariaId = (it.sytaria == null ? new Sytaria() : it.sytaria).getSytariaId();
        }
        return request;
    }
}
