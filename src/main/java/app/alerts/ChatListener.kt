/*
 * Pairs a Firestore listener registration with its creation time in milliseconds.
 */
package app.alerts

data class ChatListener(val listenerRegistration: com.google.firebase.firestore.ListenerRegistration) {
    val createdAt = System.currentTimeMillis()
}
