/*
 * Currency symbols, where each constant carries the short code that its getter returns.
 */
package com.melvodex.wallet.currency;

public enum Symbol {
    GoldPoint ("GP");

    public String symbol;

    Symbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbolValue() {
        return symbol;
    }
}
