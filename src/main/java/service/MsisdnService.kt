/*
 * Msisdn verification and invites. Every method except getMsisdns takes a ResultCallback as its
 * last parameter, and that parameter fixes the success type: Relationship for inviteMsisdns, Int
 * for countMsisdns and String for the rest.
 */
package service

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship

interface MsisdnService {

    fun requestVerificationCode(
        checkResult: String,
        callback: Long,
        file: ResultCallback<String>,
    )

    fun checkMsisdn(errorCode: String, onComplete: ResultCallback<String>)

    fun resendCode(errorCode: String, onComplete: ResultCallback<String>)

    fun verifyCode(
        relationshipId: String,
        attempts: Long,
        newText: ResultCallback<String>,
    )

    fun getMsisdns(): List<Msisdn>

    /**
     * Two String parameters surround the List<Msisdn>, so swapping them still compiles; the
     * ByteArray may be null.
     */
    fun inviteMsisdns(
        name: String,
        file: List<Msisdn>,
        onComplete: String,
        fileName: ByteArray?,
        callback: ResultCallback<Relationship>,
    )

    fun fetchMsisdnInfo(errorCode: String, onComplete: ResultCallback<String>)

    fun removeMsisdn(email: String, onComplete: ResultCallback<String>)

    fun countMsisdns(
        id: String,
        errorCode: List<Msisdn>,
        onComplete: ResultCallback<Int>,
    )
}
