/*
 * Each function only forwards: it calls the same-named extension on its first argument and passes
 * the rest through, so results, nulls and exceptions are exactly the extension's.
 */
package app.util

import android.net.Uri
import android.os.Bundle
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.User
import java.util.concurrent.Semaphore
import org.json.JSONObject

// Call forms of the helpers in AppUtils.kt that take the receiver as their argument.

fun toLoggedException(throwable: Throwable) = throwable.toLoggedException()

fun isQuotaLimit(throwable: Throwable): Boolean = throwable.isQuotaLimit

/**
 * The only one here that does not forward; it returns a read-only list holding just item.
 */
fun <T> singletonListOf(item: T): List<T> = listOf(item)

fun toSimpleString(text: String): String = text.toSimpleString()

/**
 * The block receives the semaphore itself.
 */
fun lockWithManualRelease(lock: Semaphore, block: (Semaphore) -> Unit) = lock.lockWithManualRelease(block)

fun parseLiveRelationship(json: JSONObject): LiveRelationship? = json.parseLiveRelationship()

fun parseUser(json: JSONObject): User = json.parseUser()

fun putUri(bundle: Bundle, key: String, uri: Uri?) = bundle.putUri(key, uri)

fun getUri(bundle: Bundle, key: String): Uri? = bundle.getUri(key)

/**
 * Sorts in place; the in bound lets T use a compareTo declared on a supertype.
 */
fun <T : Comparable<in T>> sortList(list: MutableList<T>) = list.sortList()
