/*
 * Adapts an ajax response to an Rx emitter. A parsed response marked successful emits true and
 * completes; any other outcome fails the emitter with a TkRxException.
 */
package app.kin.offers;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.util.TkRxException;

import account.request.ApiClient;
import app.core.StringUtils;
import app.network.request.ApiResponse;

import rx.Emitter;

public class JsonResultEmitter extends ApiClient.AjaxCallback {

    public final Emitter emitter;

    public JsonResultEmitter(KinManager kinManager, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(Object response) {
        ApiResponse info = ApiResponse.parse(response);
        if (info != null && info.success) {
            emitter.onNext(true);
            emitter.onCompleted();
        } else if (info == null){
            // A response that cannot be parsed gets the generic network error text.
            emitter.onError(new TkRxException(MelvodexApp.instance.getApplicationContext().getString(R.string.network_error)));
        } else {
            // A failed response uses the server's description, falling back to the network error
            // text when the description is empty.
            emitter.onError(new TkRxException(StringUtils.isEmpty(info.description)
                    ? MelvodexApp.instance.getApplicationContext().getString(R.string.network_error) : info.description));
        }
    }
}
