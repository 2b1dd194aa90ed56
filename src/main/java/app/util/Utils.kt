package app.util

import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.User
import java.util.concurrent.Semaphore
import org.json.JSONObject

// Call forms of the helpers in AppUtils.kt that take the receiver as their argument.

fun toLoggedException(throwable: Throwable) = throwable.toLoggedException()

fun isQuotaLimit(throwable: Throwable): Boolean = throwable.isQuotaLimit

fun <T> singletonListOf(item: T): List<T> = listOf(item)

fun toSimpleString(text: String): String = text.toSimpleString()

fun lockWithManualRelease(lock: Semaphore, block: (Semaphore) -> Unit) = lock.lockWithManualRelease(block)

fun parseLiveRelationship(json: JSONObject): LiveRelationship? = json.parseLiveRelationship()

fun parseUser(json: JSONObject): User = json.parseUser()
