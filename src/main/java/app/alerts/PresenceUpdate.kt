/*
 * Firestore transaction step that sets the boolean presence field of one existing document through
 * update and returns the transaction.
 */
package app.alerts

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction

class PresenceUpdate(
    private val documentReference: DocumentReference,
    private val presence: Boolean,
) : Transaction.Function<Transaction> {
    override fun apply(transaction: Transaction): Transaction {
        transaction.update(documentReference, mapOf("presence" to presence))
        return transaction
    }
}
