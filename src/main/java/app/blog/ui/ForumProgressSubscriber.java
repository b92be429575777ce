/*
 * Receives the redirect lookup started by ReadMoreLinkMethod: it opens the returned target and
 * closes the loading dialog when the stream ends or fails.
 */
package app.blog.ui;

import android.app.ProgressDialog;

import app.feed.helper.FeedHelper;
import app.model.link.RedirectBean;

import rx.Subscriber;

public class ForumProgressSubscriber extends Subscriber {
    public final BlogDetailAdapter adapter;
    public final ProgressDialog progressDialog;

    public ForumProgressSubscriber(BlogDetailAdapter blogDetailAdapter, ProgressDialog progressDialog) {
        super();
        this.adapter = blogDetailAdapter;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCompleted() {
        // The dialog is closed only here and in onError; onNext opens the target without closing
        // it.
        progressDialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        progressDialog.dismiss();
    }

    @Override
    public void onNext(Object o) {
        // Each emitted value must be a RedirectBean, otherwise the cast throws ClassCastException.
        RedirectBean redirectBean = (RedirectBean) o;
        FeedHelper.openActionTarget(adapter.context,redirectBean);
    }
}
