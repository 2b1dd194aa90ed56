package app.util

import java.util.concurrent.Semaphore

// Call forms of the helpers in AppUtils.kt that take the receiver as their argument.

fun toLoggedException(throwable: Throwable) = throwable.toLoggedException()

fun isQuotaLimit(throwable: Throwable): Boolean = throwable.isQuotaLimit

fun <T> singletonListOf(item: T): List<T> = listOf(item)

fun toSimpleString(text: String): String = text.toSimpleString()

fun lockWithManualRelease(lock: Semaphore, block: (Semaphore) -> Unit) = lock.lockWithManualRelease(block)
