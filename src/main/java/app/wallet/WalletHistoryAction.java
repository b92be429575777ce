/*
 * Fetches one page of wallet data when subscribed. It posts the page number, page size and a flag
 * asking for history, together with the configuration map, and hands the response to
 * WalletInfoCallback, which emits the resulting WalletSummary on the same emitter.
 */
package app.wallet;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.wallet.currency.Symbol;
import com.zhy.http.okhttp.request.RequestCall;

import account.request.PostObjectCallback;
import app.network.request.MelvodexHttpUtils;
import app.util2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public class WalletHistoryAction implements Action1<Emitter<app.wallet2.WalletSummary>> {
    public final WalletManager manager;
    public final int page;
    public final int perPage;
    public final Symbol currency;

    public WalletHistoryAction(WalletManager manager, int page, int perPage, Symbol currency) {
        this.manager = manager;
        this.page = page;
        this.perPage = perPage;
        this.currency = currency;
    }

    @Override
    public void call(Emitter<app.wallet2.WalletSummary> emitter) {
        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(manager.context);
        // Base parameters come from the app configuration map; the three entries put next override
        // any keys with the same names.
        Map<String, Object> params = AnalyticsHelper.loadConfigMap(manager.context, true, true);
        params.put("return_history", 1);
        params.put("page", page);
        params.put("per_page", perPage);
        WalletInfoCallback callback = new WalletInfoCallback(this, emitter);
        HashMap<String, String> stringParams = new HashMap<>();
        // Values are sent as strings; an entry whose value is null throws on toString and is left
        // out, so the request still goes ahead.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
                // entries without a value are skipped
            }
        }
        RequestCall call = AnalyticsHelper.buildPostRequest("https://www.forum-host.example/api/user/get_user_wallet",
                stringParams);
        long timeout = ajaxAction.timeout;
        // A timeout of zero or less leaves the client's own timeouts in place.
        if (timeout > 0) {
            call.writeTimeOut(timeout);
            call.readTimeOut(ajaxAction.timeout);
        }
        // The same URL and string parameters go to PostObjectCallback along with the ajax action
        // and WalletInfoCallback.
        call.syncExecute(MelvodexHttpUtils.getClient(ajaxAction.context),
                new PostObjectCallback(ajaxAction, callback,
                        "https://www.forum-host.example/api/user/get_user_wallet", stringParams));
    }
}
