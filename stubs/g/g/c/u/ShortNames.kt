// Stand-in: the short names under which app/alerts (LiveRepository, ChatListener, the *Update.kt transactions)
// uses the Firestore stand-in in com.google.firebase.firestore.
package g.g.c.u

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Transaction

typealias f = DocumentReference
typealias s = com.google.firebase.firestore.ListenerRegistration
typealias z = com.google.firebase.firestore.QuerySnapshot

/** Transaction: b is set, c is update. */
abstract class g0 {
    abstract fun b(documentRef: DocumentReference, data: Any): g0
    abstract fun c(documentRef: DocumentReference, data: Map<String, Any?>): g0

    /** Transaction.Function: a is apply. */
    interface a<T> : Transaction.Function<T> {
        fun a(transaction: g0): T

        override fun apply(transaction: Transaction): T = a(transaction)
    }
}

/** EventListener: a is onEvent. */
interface h<T> : com.google.firebase.firestore.EventListener<T> {
    fun a(value: T?, error: FirebaseFirestoreException?)

    override fun onEvent(value: T?, error: FirebaseFirestoreException?) = a(value, error)
}
