/*
 * Turns text from the server or cache into a fixed balance. Every field is final and is set once,
 * in the constructor.
 */
package app.wallet.balance;

import com.melvodex.wallet.currency.Symbol;

import java.math.BigDecimal;

/** A balance as the server or the cache gives it: amount and USD rate as text; an unreadable amount is 0. */
public class WalletBalanceImpl implements WalletBalance {

    public final Symbol symbol;
    public final BigDecimal amount;
    public final String usdRate;

    public WalletBalanceImpl(Symbol symbol, String amount, String usdRate) {
        this.symbol = symbol;
        BigDecimal value;
        try {
            // trim() lets " 12.5 " parse. Text like "abc" throws NumberFormatException, and a null
            // amount throws NullPointerException. Both are caught and become zero.
            value = new BigDecimal(amount.trim());
        } catch (Exception e) {
            value = BigDecimal.ZERO;
        }
        this.amount = value;
        // A null rate is stored as the empty string, so getUsdRate never returns null.
        this.usdRate = usdRate == null ? "" : usdRate;
    }

    @Override
    public Symbol getSymbol() {
        return symbol;
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public String getUsdRate() {
        return usdRate;
    }
}
