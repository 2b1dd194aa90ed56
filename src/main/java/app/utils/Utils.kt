package app.utils

import app.util.postOnMain
import app.util.toLoggedException

// The same helpers as in app.util, under the package some callers import.

fun postOnMainThread(action: () -> Unit) = postOnMain(action)

fun Throwable.toLoggableException() = toLoggedException()
