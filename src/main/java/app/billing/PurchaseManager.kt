package app.billing

/** The Play Billing connection, as the purchase screens name it. */
typealias PurchaseManager = BillingManagerImpl
