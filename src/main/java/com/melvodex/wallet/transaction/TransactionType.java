/*
 * Direction of a transaction: paying or earning.
 */
package com.melvodex.wallet.transaction;

public enum TransactionType {
    PAY,
    EARN,
}
