/*
 * Firestore transaction step that overwrites only the activity field of one document through
 * update and returns the same transaction for chaining.
 */
package app.alerts

import com.prinora.domain.entity.RealtimeInfo
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction

class ActivityUpdate(
    private val documentReference: DocumentReference,
    private val activity: RealtimeInfo.Activity,
) : Transaction.Function<Transaction> {
    override fun apply(transaction: Transaction): Transaction {
        transaction.update(documentReference, mapOf("activity" to activity))
        return transaction
    }
}
