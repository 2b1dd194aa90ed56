// Stand-in for Firebase Authentication (firebase-auth is not served; a sign-in service is not rebuilt):
// email/password sign-in against the in-process registry `accounts`, which the API server stand-in fills
// when it creates an account (and tests may fill), sign-out and the signed-in user.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.concurrent.ConcurrentHashMap

class FirebaseAuth private constructor() {
    @Volatile
    private var signedIn: String? = null

    /** Email of the signed-in account, or null. */
    val currentUser: String? get() = signedIn

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        if (accounts[email] == password) {
            signedIn = email
            Tasks.forResult(AuthResult(email))
        } else {
            Tasks.forException(FirebaseAuthException("ERROR_WRONG_PASSWORD", "No account with this email and password: $email"))
        }

    fun signOut() {
        signedIn = null
    }

    companion object {
        private val instance = FirebaseAuth()

        /** Accounts that can sign in: email to password. */
        @JvmField
        val accounts: MutableMap<String, String> = ConcurrentHashMap()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class AuthResult internal constructor(val email: String)

class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
