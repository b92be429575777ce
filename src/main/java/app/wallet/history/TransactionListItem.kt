package app.wallet.history

/**
 * A row of the wallet history list that shows one transaction.
 */
abstract class TransactionListItem
