// Stand-in for Cloud Functions for Firebase (firebase-functions is not served): the two callables the app
// uses, wakeUp {apiToken, wakeupPeople} and wakeUpLive {apiToken, live}. Each writes a wake-up document into
// users/{msisdn}/wakeUps of the Firestore stand-in, where the woken devices listen.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    /** Runs the callable; its answer is the map {woken: number of devices woken}. */
    internal fun call(name: String, data: Any?): Task<HttpsCallableResult> = try {
        val arguments = data as? Map<*, *> ?: throw FirebaseFunctionsException("INVALID_ARGUMENT: $data")
        if (arguments["apiToken"] !is String) throw FirebaseFunctionsException("UNAUTHENTICATED")
        val msisdns = when (name) {
            "wakeUp" -> (arguments["wakeupPeople"] as? List<*>)?.map { it.toString() }
            "wakeUpLive" -> (arguments["live"] as? String)?.let { live ->
                // The live's members are the active users listed under lives/{live}.
                FirebaseFirestore.getInstance().collection("lives").document(live).collection("activeUsers")
                    .get().result.documents.map { it.id }
            }
            else -> throw FirebaseFunctionsException("NOT_FOUND: $name")
        } ?: throw FirebaseFunctionsException("INVALID_ARGUMENT: $data")
        val firestore = FirebaseFirestore.getInstance()
        firestore.runTransaction { transaction ->
            for (msisdn in msisdns) {
                val wakeUp = firestore.collection("users").document(msisdn).collection("wakeUps").document()
                transaction.set(wakeUp, mapOf("lastWakeUp" to FieldValue.serverTimestamp()))
            }
        }
        Tasks.forResult(HttpsCallableResult(hashMapOf("woken" to msisdns.size)))
    } catch (e: FirebaseFunctionsException) {
        Tasks.forException(e)
    }

    companion object {
        private val instance = FirebaseFunctions()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = instance
    }
}

class HttpsCallableReference internal constructor(private val name: String) {
    fun call(data: Any?): Task<HttpsCallableResult> = FirebaseFunctions.getInstance().call(name, data)
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String) : FirebaseException(message)
