/*
 * Turns a backend response into one Boolean on an Rx emitter. It emits true only when the response
 * parses and reports success, otherwise false, and completes in both cases.
 */
package app.kin.offers;

import account.request.HttpClient;
import app.network.request.ApiResponse;

import rx.Emitter;

public class BooleanResultCallback extends HttpClient.ResponseCallback {

    public final Emitter emitter;

    public BooleanResultCallback(WalletCreator walletCreator, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(Object data) {
        ApiResponse response = ApiResponse.parse(data);
        if (response != null && response.success) {
            emitter.onNext(true);
        } else {
            emitter.onNext(false);
        }

        emitter.onCompleted();
    }
}
