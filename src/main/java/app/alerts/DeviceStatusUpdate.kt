/*
 * Firestore transaction step that writes the given DeviceStatus into the deviceStatus field of one
 * document through update, which needs the document to exist.
 */
package app.alerts

import com.prinora.domain.entity.DeviceStatus
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction

class DeviceStatusUpdate(
    private val documentReference: DocumentReference,
    private val status: DeviceStatus,
) : Transaction.Function<Transaction> {
    override fun apply(transaction: Transaction): Transaction {
        transaction.update(documentReference, mapOf("deviceStatus" to status))
        return transaction
    }
}
