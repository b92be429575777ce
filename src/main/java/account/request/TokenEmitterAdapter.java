/*
 * Bridges TokenFetcher's callback to an Rx emitter: the forced flag is copied to the owner's
 * ListenerList, then on success the token is emitted and the stream completes, and on failure a
 * TkRxException carrying the error message is emitted.
 */
package account.request;

import com.melvodex.base.util.TkRxException;

import rx.Emitter;

public class TokenEmitterAdapter implements TokenFetcher.Callback2 {

    public final TokenFetchAction owner;

    public final Emitter emitter;

    public TokenEmitterAdapter(TokenFetchAction owner, Emitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onTokenResult(boolean result, String token, boolean forced, String errorMessage) {
        this.owner.signIn.forced = forced;
        if (result) {
            emitter.onNext(token);
            emitter.onCompleted();
        } else {
            emitter.onError(new TkRxException(errorMessage));
        }
    }

}
