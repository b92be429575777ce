/*
 * Body of an Observable that asks a TokenFetcher, built from the ListenerList's context and token
 * source, for a token for the forum's id; TokenEmitterAdapter turns the answer into emissions.
 */
package account.request;

import app.core.LogUtils;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Requests a remote sign-in token for the forum and emits it.
 */
public class TokenFetchAction implements Action1<Emitter<String>> {

    public final ListenerList signIn;
    public final boolean forceRefresh;


    public TokenFetchAction(ListenerList signIn, boolean refresh) {
        this.signIn = signIn;
        this.forceRefresh = refresh;
    }

    @Override
    public void call(Emitter<String> emitter){
        LogUtils.writeLog("track_account", "signAction.start_getRemoteToken", 'd');
        TokenFetcher action = new TokenFetcher(this.signIn.context, this.signIn.tokenSource);
        int signInType = this.signIn.signInType;
        // forceRefresh is passed through, and the adapter writes the fetcher's forced result back
        // to signIn.
        action.requestToken(this.signIn.forum.melvodexForum.getId().intValue(), this.forceRefresh, new TokenEmitterAdapter(this, emitter));
    }

}
