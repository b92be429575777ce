/*
 * A read-only view of one currency's balance: the symbol, the exact BigDecimal amount, and the USD
 * rate kept as text.
 */
package app.wallet.balance;

import com.melvodex.wallet.currency.Symbol;

import java.math.BigDecimal;

/** A balance of the wallet in one currency, with that currency's rate to USD. */
public interface WalletBalance {

    Symbol getSymbol();

    BigDecimal getAmount();

    String getUsdRate();
}
