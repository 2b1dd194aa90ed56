/*
 * Implements MsisdnService on top of remote calls. Most methods wrap their arguments in one
 * GraphQL mutation and hand it to GraphQlNetworkClient.sendRequest with the caller's
 * ResultCallback, so results and errors arrive asynchronously there. countMsisdns instead calls
 * the wakeUp Firebase callable function. getMsisdns alone reads local data, through WolaDao, and
 * returns at once. Timestamps go through TimeFormatter before they enter mutation variables.
 */
package app.alerts

import java.util.Date
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.image.loader.ResultCallback
import app.api.query.CreateWolaRequest
import app.core.Tracker
import service.MsisdnService
import app.core2.TimeFormatter
import app.data.dao.WolaDao
import app.graphql.GraphQlNetworkClient
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import com.prinora.data.network.query.CancelTimeRequestMutation
import com.prinora.data.network.query.ConfirmTimeRequestMutation
import com.prinora.data.network.query.StopToSharingLocationMutation
import com.prinora.data.network.query.TimeRequestMutation
import com.prinora.data.network.query.UpgradeWolaMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship

class WolaRepository(
        private val graphQL: GraphQlNetworkClient,
        private val dateHelper: TimeFormatter,
        private val wolaDao: WolaDao,
        private val context: Context,
        private val tracker: Tracker
) : MsisdnService {
    /**
     * Sends the msisdn values and a JWT-prefixed token to the wakeUp callable. On success the
     * callback gets the list size, for example 3 for three msisdns, rather than anything from the
     * response.
     */
    override fun countMsisdns(myToken: String, msisdnList: List<Msisdn>, callback: ResultCallback<Int>) {
        val variables = HashMap(mapOf(
                "apiToken" to "JWT $myToken",
                "wakeupPeople" to msisdnList.map { it.value }
        ))

        // Local dev alert to track Woke Alerts
        if ("famiPro".equals("dev", true)) {
            val msisdnListString = StringBuilder()
            for (msisdn in msisdnList) {
                msisdnListString.append(msisdn.value + ",")
            }

            Handler(Looper.getMainLooper()).post {
                val message = "Wake Up sent to: $msisdnListString"
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                tracker.debug("WolaController", message)
            }
        }

        // Calls the "wakeUp" callable function and reports the number of msisdns sent.
        FirebaseFunctions.getInstance()
                .getHttpsCallable("wakeUp")
                .call(variables)
                .continueWith(MapExtractor)
                .addOnSuccessListener { callback.onSuccess(msisdnList.size) }
                .addOnFailureListener { callback.onError(it) }
    }

    /**
     * Casts the callable's data to a map. Because of generic erasure the value types are not
     * checked, and a cast that throws here fails the continuation task, which reaches the failure
     * listener in countMsisdns.
     */
    object MapExtractor : Continuation<HttpsCallableResult, HashMap<String, String>> {
        override fun then(task: Task<HttpsCallableResult>): HashMap<String, String> {
            @Suppress("UNCHECKED_CAST")
            return task.result?.data as HashMap<String, String>
        }
    }

    /**
     * Formats time with formatNullableTimestamp and sends a TimeRequestMutation for wolaId; the
     * server's string answer arrives through callback.
     */
    override fun requestVerificationCode(wolaId: String, time: Long, callback: ResultCallback<String>) {
        val mutation = TimeRequestMutation(TimeRequestMutation.Variables(wolaId, dateHelper.formatNullableTimestamp(time)))
        graphQL.sendRequest(mutation, callback)
    }

    /**
     * Confirms the given time request through ConfirmTimeRequestMutation.
     */
    override fun checkMsisdn(timeRequestId: String, callback: ResultCallback<String>) {
        val mutation = ConfirmTimeRequestMutation(ConfirmTimeRequestMutation.Variables(timeRequestId))
        graphQL.sendRequest(mutation, callback)
    }

    /**
     * Sends StopToSharingLocationMutation with status "disabled"; removeMsisdn sends the same
     * mutation with "confirmed".
     */
    override fun resendCode(wolaId: String, callback: ResultCallback<String>) {
        val mutation = StopToSharingLocationMutation(StopToSharingLocationMutation.Variables(wolaId, "disabled"))
        graphQL.sendRequest(mutation, callback)
    }

    override fun verifyCode(relationshipId: String, time: Long, callback: ResultCallback<String>) {
        // orEmpty turns a null formatted time into an empty string for CreateWolaRequest.
        val mutation = CreateWolaRequest(relationshipId, dateHelper.formatNullableTimestamp(time).orEmpty())
        graphQL.sendRequest(mutation, callback)
    }

    /**
     * Reads the accepted values from WolaDao on the calling thread and wraps each one in Msisdn;
     * an empty result gives an empty list.
     */
    override fun getMsisdns(): List<Msisdn> {
        return wolaDao.getAcceptedMsisdns().map { Msisdn(it) }
    }

    override fun inviteMsisdns(wolaId: String, members: List<Msisdn>, groupName: String, bytes: ByteArray?, callback: ResultCallback<Relationship>) {
        // Builds the UpgradeWolaMutation variables from wolaId and the member values; the
        // resulting Relationship comes back through callback.
        val wakeMeUpPeople = members.map { it.value }
        val data = RelationshipExtraData(null)
        val vars = UpgradeWolaMutation.Variables(wolaId, wakeMeUpPeople, data)

        val mutation = UpgradeWolaMutation(vars, emptyList(), dateHelper, tracker)
        graphQL.sendRequest(mutation, callback)
    }

    /**
     * Cancels the time request with CancelTimeRequestMutation, passing only its id.
     */
    override fun fetchMsisdnInfo(timeRequestId: String, callback: ResultCallback<String>) {
        val mutation = CancelTimeRequestMutation(CancelTimeRequestMutation.Variables(timeRequestId))
        graphQL.sendRequest(mutation, callback)
    }

    override fun removeMsisdn(wolaId: String, callback: ResultCallback<String>) {
        val mutation = StopToSharingLocationMutation(StopToSharingLocationMutation.Variables(wolaId, "confirmed"))
        graphQL.sendRequest(mutation, callback)
    }
}
