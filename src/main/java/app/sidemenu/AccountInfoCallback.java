/*
 * Bridges a profile sync callback onto an RxJava emitter. A successful sync emits the fetched
 * account info and then completes the stream. A failure ends the stream with an error.
 */
package app.sidemenu;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.melvodex.base.util.TkRxException;

import account.request.AccountInfo;
import app.forum.join.sync.ProfileSyncer;

import rx.Emitter;

public class AccountInfoCallback implements ProfileSyncer.Callback {
    public final Emitter emitter;

    public AccountInfoCallback(LoginCheckAction loginCheckAction, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(PrefetchAccountInfo accountInfo) {
        emitter.onNext(accountInfo);
        emitter.onCompleted();
    }

    @Override
    public void onError(AccountInfo.AccountFlags accountFlags) {
        // The error carries the flags' username and apiLevel. The wrapped Exception is created
        // here, so it holds no cause from the sync.
        emitter.onError(new TkRxException(accountFlags.username, accountFlags.apiLevel, new Exception()));
    }
}
