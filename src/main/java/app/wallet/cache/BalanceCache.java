/*
 * Rebuilds a balance from two preference strings keyed by the symbol value. It falls back to "0"
 * and an empty rate when nothing was saved, so load never returns null.
 */
package app.wallet.cache;

import android.content.SharedPreferences;

import com.melvodex.wallet.currency.Symbol;

import app.wallet.balance.WalletBalance;
import app.wallet.balance.WalletBalanceImpl;

/**
 * Balances in preferences (set by WalletManager.init): the amount under the symbol's value, the
 * USD rate under the same key with "-usd", as WalletManager.saveBalance writes them.
 */
public class BalanceCache implements BalanceCacheStore {

    /**
     * Assigned from outside and null until then; load throws NullPointerException while it is
     * unset.
     */
    public SharedPreferences prefs;

    @Override
    public WalletBalance load(Symbol symbol) {
        String key = symbol.getSymbolValue();
        return new WalletBalanceImpl(symbol, prefs.getString(key, "0"), prefs.getString(key + "-usd", ""));
    }
}
