// Stand-in for Firestore's util.Executors (firebase-firestore is not served): listeners run on the main thread by default.
package com.google.firebase.firestore.util

import com.google.android.gms.tasks.TaskExecutors
import java.util.concurrent.Executor

object Executors {
    @JvmField
    val DEFAULT_CALLBACK_EXECUTOR: Executor = TaskExecutors.MAIN_THREAD
}
