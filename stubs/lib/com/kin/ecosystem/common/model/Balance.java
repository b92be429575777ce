// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): a wallet balance.
package com.kin.ecosystem.common.model;

import java.math.BigDecimal;

public class Balance {
    private final BigDecimal amount;

    public Balance() {
        this(BigDecimal.ZERO);
    }

    public Balance(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
