package app.alerts

import g.g.c.u.g0

/**
 * Transaction step that writes data to applyTransaction, then returns the transaction itself cast
 * to TResult.
 */
class CollectionSetTransaction<TResult>(val applyTransaction: g.g.c.u.f, val data: HashMap<String, Any?>) :
    g0.a<TResult?> {
    override fun a(transaction: g0): TResult? {
        transaction.b(applyTransaction, data)
        @Suppress("UNCHECKED_CAST")
        return transaction as TResult
    }
}
