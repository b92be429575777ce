/*
 * Makes a link span that, when tapped, shows a cancelable loading dialog, fetches the link's
 * target on an IO thread and hands each response to FeedHelper on the main thread, and draws
 * itself underlined in an optional custom color.
 */
package com.syledor.tapatalkpro.link;

import android.app.ProgressDialog;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.boiseriders.R;

import app.base.BaseActivity;
import core.app.module.link.TopicRequest;
import com.melvodex.base.network.engine.EngineResponse;
import app.core.ColorUtils;
import app.core.ProgressDialogHelper;
import app.feed.helper.FeedHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyClickSpan extends URLSpan {
    public BaseActivity activity;
    public String rawUrl;
    public int linkColor = 0;
    public String url;

    public MyClickSpan(final String url, final BaseActivity activity, String rawUrl,
                       int mcolor) {
        super(url);
        this.activity = activity;
        this.rawUrl = rawUrl;
        linkColor = mcolor;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        final ProgressDialog dialog = ProgressDialogHelper
                .createProgressDialog(activity,
                        activity.getResources()
                                .getString(R.string.loading), 0);
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.show();
        // The chain is bound to the activity lifecycle, so the subscription ends with the
        // activity; the dialog is dismissed on both completion and error, and rawUrl goes through
        // ColorUtils.toInteger before being passed.
        TopicRequest.fetch(activity, this.url, ColorUtils.toInteger(rawUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Subscriber<EngineResponse>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(EngineResponse engineResponse) {
                        // Runs once per emitted response, on the main thread, so it can open
                        // screens from the activity.
                        FeedHelper.openActionTarget(activity, engineResponse);
                    }
                });
    }

    @Override
    public void updateDrawState(TextPaint DrawState) {
        super.updateDrawState(DrawState);
        // Zero means no custom color, leaving the color URLSpan already set; the underline is
        // forced either way.
        if (linkColor != 0) {
            DrawState.setColor(linkColor);
        }
        DrawState.setUnderlineText(true);
    }
}
