/*
 * Observable source that, once subscribed, sends one delete request per post through a single
 * engine, whose listener pushes each response's boolean result to the subscriber's emitter.
 */
package app.follow;

import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.PostData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class DeletePostAction implements Action1 {
    public final QuoteSender requester;
    public final int page;
    public final String reason;
    public final List posts;

    public DeletePostAction(QuoteSender owner, List posts, int page, String reason) {
        this.requester = owner;
        this.posts = posts;
        this.page = page;
        this.reason = reason;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        // One engine and one listener serve every request in the loop, so all responses are
        // reported to the same emitter.
        MelvodexEngine melvodexEngine = new MelvodexEngine(new ResultEmitterCallback(this, emitter), this.requester.forumStatus, this.requester.context, null);

        // Each post gets its own parameter list in this order: post id, page value, then the
        // reason if there is one.
        for (int i = 0; i < posts.size(); ++i) {
            ArrayList params = new ArrayList();
            params.add(((PostData) posts.get(i)).getPostId());
            params.add(this.page);
            // A null reason sends only two parameters; otherwise the reason goes as UTF-8 bytes,
            // falling back to the platform charset only if UTF-8 is unsupported.
            if (this.reason != null) {
                try {
                    params.add(this.reason.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException ignored) {
                    params.add(this.reason.getBytes());
                }
            }

            melvodexEngine.callAsync("m_delete_post", params);
        }

    }
}
