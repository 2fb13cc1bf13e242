/*
 * Immutable value for one card log entry: time text, amount as a BigDecimal, type code and
 * merchant name. All four are fixed at construction and exposed only through package-private
 * getters.
 */
package com.b.ums.driver;

import java.math.BigDecimal;

/**
 * 卡片交易日志中的一条
 */
class TransactionRecord {
    private final String time;
    private final BigDecimal amount;
    private final String type;
    private final String merchant;

    TransactionRecord(final String time, final BigDecimal amount, final String type, final String merchant) {
        this.time = time;
        this.amount = amount;
        this.type = type;
        this.merchant = merchant;
    }

    String getTime() {
        return this.time;
    }

    BigDecimal getAmount() {
        return this.amount;
    }

    String getType() {
        return this.type;
    }

    String getMerchant() {
        return this.merchant;
    }
}
