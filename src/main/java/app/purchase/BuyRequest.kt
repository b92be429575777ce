package app.purchase

/**
 * A purchase to acknowledge with the billing manager that owns the store connection.
 */
class BuyRequest(val manager: BillingManager, val purchase: IapPurchase)
