// Stand-in for firebase-iid's InstanceIdResult (see FirebaseInstanceId.kt): the app's push token.
package com.google.firebase.iid

interface InstanceIdResult {
    val token: String
}
