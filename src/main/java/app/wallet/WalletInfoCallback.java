/*
 * Turns a wallet response into one WalletSummary made of a balance, a payment method and a list of
 * transactions. It either emits that summary and completes, or emits an error when the response or
 * its data is missing. A balance in the response also replaces the stored one through
 * WalletManager; otherwise the cached balance for the request's currency is used.
 */
package app.wallet;

import com.melvodex.wallet.model.PaymentMethodType;
import com.melvodex.wallet.transaction.TransactionType;

import app.core.DateUtils;
import app.core.JsonFieldReader;
import account.request.ApiClient;
import app.network.request.ApiResponse;
import app.wallet.balance.WalletBalance;
import app.wallet.balance.WalletBalanceImpl;
import app.wallet.history.WalletTransaction;
import app.wallet2.PaymentMethod;
import app.wallet2.WalletSummary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

import rx.Emitter;

public class WalletInfoCallback extends ApiClient.AjaxCallback {
    public final WalletHistoryAction request;
    public final Emitter emitter;

    public WalletInfoCallback(WalletHistoryAction request, Emitter emitter) {
        this.request = request;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(Object content) {
        ApiResponse response = ApiResponse.parse(content);
        // Nothing is emitted before onError on this path, so subscribers see only the error.
        if (response == null || response.data == null) {
            emitter.onError(new RuntimeException("Error response"));
        } else {
            JsonFieldReader dataReader = new JsonFieldReader(response.data);
            JsonFieldReader walletInfoReader = new JsonFieldReader(dataReader.getJsonObject("walletInfo"));

            // only a balance delivered by the server is stored; otherwise the cached one is used
            WalletBalance balance;
            if (walletInfoReader.json != null && walletInfoReader.json.has("gp_balance")) {
                balance = new WalletBalanceImpl(request.currency,
                        walletInfoReader.getString("gp_balance", ""),
                        walletInfoReader.getString("gp_to_usd", ""));
                // saveBalance also writes the amount and rate to preferences, so the next cached
                // read returns this balance.
                request.manager.saveBalance(balance);
            } else {
                balance = WalletManager.instance.getBalance(request.currency);
            }

            // Missing fields read as empty strings, so PaymentMethodType.getType receives "" when
            // no method is given.
            PaymentMethod paymentMethod =
                    new PaymentMethod(PaymentMethodType.getType(walletInfoReader.getString("payment_method", "")),
                            walletInfoReader.getString("payment_detail", ""));

            // A missing or empty gp_history still produces an empty list in the summary, never
            // null.
            JSONArray txsJsonArray = dataReader.getJsonArray("gp_history", JsonFieldReader.DEFAULT_JSON_ARRAY);
            ArrayList<WalletTransaction> historyList = null;
            if (txsJsonArray != null && txsJsonArray.length() > 0) {
                historyList = new ArrayList<>(txsJsonArray.length());
                // Read once before the loop; on first use it may also write the default setting to
                // preferences.
                boolean smartTime = DateUtils.isSmartTimeEnabled(request.manager.context);
                for (int i = 0; i < txsJsonArray.length(); i++) {
                    JsonFieldReader txReader = new JsonFieldReader(txsJsonArray.optJSONObject(i));

                    String details = txReader.getString("details", "");

                    // A row that is not an object or has no date gives a null Date and an empty
                    // time text, and the row is still added.
                    Date date = DateUtils.parseDate(txReader.json == null ? null : txReader.json.opt("date"));
                    String time;
                    if (date == null) {
                        time = "";
                    } else if (smartTime) {
                        // Both formatters take epoch seconds, hence the division by 1000.
                        time = DateUtils.formatTimeAgo(request.manager.context,
                                date.getTime() / 1000);
                    } else {
                        time = DateUtils.formatTimestamp(request.manager.context,
                                date.getTime() / 1000);
                    }

                    // The sign of the change text picks the type: "-12.50" becomes PAY with amount
                    // -12.50, while "0", the value used when the field is missing, counts as EARN.
                    // Text that BigDecimal cannot parse throws NumberFormatException out of
                    // onResponse.
                    String changeStr = txReader.getString("change", "0");
                    WalletTransaction tx = new WalletTransaction("", details, date, time, new BigDecimal(changeStr),
                            changeStr.startsWith("-") ? TransactionType.PAY : TransactionType.EARN);
                    historyList.add(tx);
                }
            } else {
                historyList = new ArrayList<>();
            }

            emitter.onNext(new WalletSummary(balance, paymentMethod, historyList));
            emitter.onCompleted();
        }
    }
}
