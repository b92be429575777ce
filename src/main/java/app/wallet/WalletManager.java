/*
 * Keeps the wallet balance for each currency symbol in a synchronized map backed by a preferences
 * file, shared through one process-wide instance. init must run before saveBalance because it sets
 * the preferences that saveBalance writes to, and its first call loads each symbol's saved
 * balance.
 */
package app.wallet;

import android.content.Context;

import com.melvodex.wallet.currency.Symbol;

import app.wallet.balance.WalletBalance;
import app.wallet.balance.WalletBalanceImpl;
import app.wallet.cache.BalanceCache;
import app.wallet.cache.BalanceCacheStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class WalletManager {
    /**
     * Single shared instance, created eagerly; getInstance returns it.
     */
    public static WalletManager instance = new WalletManager();

    public Context context;

    public static WalletManager getInstance() {
        return instance;
    }
    public AtomicBoolean initialized = new AtomicBoolean();
    public Map<Symbol, WalletBalance> balances = Collections.synchronizedMap(new HashMap<Symbol, WalletBalance>());
    public BalanceCacheStore cache = new BalanceCache();

    public void init(Context context) {
        synchronized (this) {
            this.context = context.getApplicationContext();
            // The cast means cache must stay a BalanceCache. The preferences are reassigned on
            // every init call, while loading happens only once.
            BalanceCache balanceCache = (BalanceCache) cache;
            balanceCache.prefs = context.getSharedPreferences("tk.wallet.cache.balance", Context.MODE_PRIVATE);

            // compareAndSet lets only the first init fill the map.
            if (initialized.compareAndSet(false, true)) {
                for (Symbol symbol : Symbol.values()) {
                    balances.put(symbol, ((BalanceCache) cache).load(symbol));
                }
            }
        }
    }

    public WalletBalance getBalance(Symbol currency) {
        WalletBalance walletBalance = balances.get(currency);
        // An unknown currency gets a zero balance with an empty USD rate, stored so later calls
        // return the same object.
        if (walletBalance == null) {
            walletBalance = new WalletBalanceImpl(currency, "0", "");
            balances.put(currency, walletBalance);
        }
        return walletBalance;
    }

    public void saveBalance(WalletBalance balance)
            throws IllegalArgumentException {
        // The in-memory map is updated before the preferences write, so getBalance sees the new
        // value at once.
        balances.put(balance.getSymbol(), balance);
        // amount is stored under the symbol value, the USD rate under the same key with "-usd"
        ((BalanceCache) cache).prefs.edit()
                .putString(balance.getSymbol().getSymbolValue(), balance.getAmount().toPlainString())
                .putString(balance.getSymbol().getSymbolValue() + "-usd", balance.getUsdRate())
                .apply();
    }
}
