/*
 * Lets callers read a cached balance per symbol without knowing where it is kept.
 */
package app.wallet.cache;

import com.melvodex.wallet.currency.Symbol;

import app.wallet.balance.WalletBalance;

/** Where WalletManager keeps the balances between runs. */
public interface BalanceCacheStore {

    WalletBalance load(Symbol symbol);
}
