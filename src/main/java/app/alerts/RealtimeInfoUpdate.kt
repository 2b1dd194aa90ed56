package app.alerts

import com.prinora.domain.entity.RealtimeInfo
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction

class RealtimeInfoUpdate(
    private val documentReference: DocumentReference,
    private val info: RealtimeInfo,
) : Transaction.Function<Transaction> {
    override fun apply(transaction: Transaction): Transaction {
        // Passes the whole RealtimeInfo through set rather than a one-key map through update.
        transaction.set(documentReference, info)
        return transaction
    }
}
