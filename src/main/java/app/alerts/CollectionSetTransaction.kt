/*
 * Transaction step that overwrites the whole referenced document with data using set, then returns
 * the transaction itself cast to TResult.
 */
package app.alerts

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction

class CollectionSetTransaction<TResult>(val applyTransaction: DocumentReference, val data: HashMap<String, Any?>) :
    Transaction.Function<TResult?> {
    override fun apply(transaction: Transaction): TResult? {
        transaction.set(applyTransaction, data)
        @Suppress("UNCHECKED_CAST")
        return transaction as TResult
    }
}
