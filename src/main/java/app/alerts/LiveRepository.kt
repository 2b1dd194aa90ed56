/*
 * Serves live-relationship operations through three backends: GraphQL requests for server-side
 * live actions, a local repository for the stored list, and Firestore plus a callable Cloud
 * Function for realtime data. Firestore reads and writes target the document named by the token in
 * the "lives" collection. Their listeners run on the background executor, so callbacks arrive off
 * the main thread. Each Firestore result also goes to the permission-error helper, which is reset
 * on success and told of each failure. The only state held here is the active-users snapshot
 * listener, which fetchRank replaces and clearLive removes.
 */
package app.alerts

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.core.ThreadExecutors
import app.core.Tracker
import app.data.dao.LiveRelationshipRepository
import app.db.migration.FirebaseListenerHelper
import app.graphql.GraphQlNetworkClient
import app.image.loader.ResultCallback
import app.lives.request.GetLivesRequest
import app.lives.request.GetMyLivesRequest
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import com.prinora.data.network.query.live.GetLiveQuery
import com.prinora.data.network.query.live.RenewLiveMutation
import com.prinora.data.network.query.live.StartLiveMutation
import com.prinora.data.network.query.live.StopLiveMutation
import com.prinora.data.network.query.live.UpdateMyLiveStatusMutation
import com.prinora.domain.entity.DeviceStatus
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.RealtimeInfo
import service.LiveRelationshipService

class LiveRepository(
    private val graphQL: GraphQlNetworkClient,
    private val appExecutor: ThreadExecutors,
    private val context: Context,
    private val liveRelationshipDao: LiveRelationshipRepository,
    private val tracker: Tracker,
    private val firebaseExceptionHelper: FirebaseListenerHelper
) : LiveRelationshipService {
    /**
     * At most one active-users listener exists at a time; it stays registered until fetchRank runs
     * again or clearLive is called.
     */
    private var activeUsersListener: ListenerRegistration? = null

    /**
     * Replaces the whole locally stored list with the given one, rather than merging the two.
     */
    override fun setLiveRelationships(liveRelationshipList: List<LiveRelationship>) {
        liveRelationshipDao.replaceAll(liveRelationshipList)
    }

    /**
     * Sends the renew mutation for the relationship; the GraphQL client delivers the result as a
     * Long to the callback.
     */
    override fun fetchTimestamp(liveRelationshipId: String, callback: ResultCallback<Long>) {
        graphQL.sendRequest(RenewLiveMutation(RenewLiveMutation.Variables(liveRelationshipId)), callback)
    }

    override fun fetchAll(callback: ResultCallback<List<LiveRelationship>>) {
        graphQL.sendRequest(GetLivesRequest(), callback)
    }

    override fun fetchRelationship(status: String, callback: ResultCallback<LiveRelationship?>) {
        graphQL.sendRequest(StartLiveMutation(StartLiveMutation.Variables(status, null)), callback)
    }

    /**
     * The dotted field path changes only deviceStatus inside realtimeInfo and leaves its other
     * fields as they are. Success and failure both go to the helper under the key "lives", shared
     * with updateRealtimeInfo.
     */
    override fun updateDeviceStatus(token: String, deviceStatus: DeviceStatus, callback: ResultCallback<Boolean>) {
        val reference = FirebaseFirestore.getInstance().collection("lives").document(token)
        val result = reference.update("realtimeInfo.deviceStatus", deviceStatus)
        result.addOnSuccessListener(appExecutor.backgroundExecutor, object: OnSuccessListener<Void?> {
            override fun onSuccess(result: Void?) {
                firebaseExceptionHelper.resetPermissionErrorCount("lives")
                callback.onSuccess(true)
            }
        })

        result.addOnFailureListener(appExecutor.backgroundExecutor, object: OnFailureListener {
            override fun onFailure(e: Exception) {
                firebaseExceptionHelper.handlePermissionError("lives", e)
                callback.onError(e)
            }
        })
    }

    /**
     * Deletes the stored relationship with this id and returns true only when exactly one row was
     * removed; a missing id gives false.
     */
    override fun isLive(liveRelationshipId: String): Boolean {
        return liveRelationshipDao.deleteById(liveRelationshipId) == 1
    }

    override fun updateRealtimeInfo(token: String, realtimeInfo: RealtimeInfo, callback: ResultCallback<Boolean>?) {
        val reference = FirebaseFirestore.getInstance().collection("lives").document(token)
        // Replaces the whole realtimeInfo field, unlike updateDeviceStatus. The callback may be
        // null, in which case the result only reaches the permission-error helper.
        val result = reference.update("realtimeInfo", realtimeInfo)
        result.addOnSuccessListener(appExecutor.backgroundExecutor, object: OnSuccessListener<Void?> {
            override fun onSuccess(result: Void?) {
                firebaseExceptionHelper.resetPermissionErrorCount("lives")
                callback?.onSuccess(true)
            }
        })

        result.addOnFailureListener(appExecutor.backgroundExecutor, object: OnFailureListener {
            override fun onFailure(e: Exception) {
                firebaseExceptionHelper.handlePermissionError("lives", e)
                callback?.onError(e)
            }
        })
    }

    /**
     * Reports how many users have a recent activity date under the live's activeUsers
     * subcollection. The callback can fire many times: once from the one-off read and then again
     * on every snapshot change.
     */
    override fun fetchRank(token: String, callback: ResultCallback<Int>) {
        // Removing the previous listener first keeps an earlier call's query from also firing
        // callbacks.
        activeUsersListener?.let {
            it.remove()
            activeUsersListener = null
        }

        val reference = FirebaseFirestore.getInstance().collection("lives").document(token).collection("activeUsers")
        // Cut-off 45 seconds before now
        val activeSince = Timestamp.now().seconds - 45
        // The comparison is strict: if now is 1000 s, the cut-off is Timestamp(955, 0), so a date
        // of exactly 955.0 is left out and 955.5 is counted. The cut-off is fixed when the query
        // is built and does not move forward while the listener runs.
        val query = reference.whereGreaterThan("date", Timestamp(activeSince, 0))

        // This one-off read reports a count only when task.isSuccessful holds; otherwise it sends
        // nothing to callback.
        query.get().addOnCompleteListener(appExecutor.backgroundExecutor, object: OnCompleteListener<QuerySnapshot> {
            override fun onComplete(task: Task<QuerySnapshot>) {
                if (task.isSuccessful) {
                    callback.onSuccess(task.result!!.documents.size)
                }
            }
        })

        // The listener is kept so it can be removed later; events keep arriving until that
        // happens.
        activeUsersListener = query.addSnapshotListener(appExecutor.backgroundExecutor, object: EventListener<QuerySnapshot?> {
            override fun onEvent(snapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {
                if (e != null) {
                    // Errors are keyed by the full subcollection path, so they are counted
                    // separately from the "lives" key used by the update methods.
                    firebaseExceptionHelper.handlePermissionError(reference.path, e)
                } else {
                    firebaseExceptionHelper.resetPermissionErrorCount(reference.path)
                    // A null snapshot, or one with pending writes, reports 0 instead of the document
                    // count.
                    val count = if (snapshots == null || snapshots.metadata.hasPendingWrites()) 0 else snapshots.documents.size
                    callback.onSuccess(count)
                }
            }
        })
    }

    override fun saveRelationship(liveRelationship: LiveRelationship) {
        liveRelationshipDao.saveLiveRelationship(liveRelationship)
    }

    override fun fetchScore(myToken: String, liveId: String, callback: ResultCallback<Int?>) {

        // The token is sent with a "JWT " prefix inside the function payload.
        val apiToken = "JWT $myToken"

        val data: HashMap<String, Any?> = hashMapOf(
            "apiToken" to apiToken,
            "live" to liveId
        )

        // Debug toast, enabled only for "dev"
        if ("brandx".equals("dev", ignoreCase = true)) {
            Handler(Looper.getMainLooper()).post {
                val text = "Wake Up sent to: $liveId"
                Toast.makeText(context, text, Toast.LENGTH_LONG).show()
                tracker.logMessage("LiveController", text)
            }
        }

        val functions = FirebaseFunctions.getInstance()
        // Calls the "wakeUpLive" callable function. A failed call, or response data that is not a
        // map, makes the continuation throw, which fails the task and sends it to onFailure.
        val wakeUpTask = functions.getHttpsCallable("wakeUpLive")
            .call(data).continueWith(
                object: Continuation<HttpsCallableResult?, HashMap<String?, String?>?> {
                    override fun then(task: Task<HttpsCallableResult?>): HashMap<String?, String?>? {
                        return task.result?.data as HashMap<String?, String?>
                    }
                }
            )

        wakeUpTask.addOnSuccessListener(appExecutor.backgroundExecutor, object: OnSuccessListener<HashMap<String?, String?>?> {
            override fun onSuccess(response: HashMap<String?, String?>?) {
                // On success the response content is not used; the callback always receives null.
                callback.onSuccess(null)
            }
        })

        wakeUpTask.addOnFailureListener(appExecutor.backgroundExecutor, object: OnFailureListener {
            override fun onFailure(e: Exception) {
                callback.onError(e)
            }
        })
    }

    /**
     * Asks the server for the current user's own live relationship.
     */
    override fun fetchCurrent(callback: ResultCallback<LiveRelationship?>) {
        graphQL.sendRequest(GetMyLivesRequest(), callback)
    }

    override fun fetchByMsisdn(liveRelationshipId: String, callback: ResultCallback<LiveRelationship?>) {
        graphQL.sendRequest(GetLiveQuery(GetLiveQuery.Variables(liveRelationshipId)), callback)
    }

    override fun getLiveRelationships(): List<LiveRelationship> = liveRelationshipDao.getAll()

    override fun confirmLink(liveId: String, status: String, callback: ResultCallback<Boolean>) {
        graphQL.sendRequest(UpdateMyLiveStatusMutation(UpdateMyLiveStatusMutation.Variables(
            liveId,
            status
        )), callback)
    }

    override fun deleteRelationship(liveRelationshipId: String, callback: ResultCallback<Boolean>) {
        graphQL.sendRequest(StopLiveMutation(StopLiveMutation.Variables(liveRelationshipId)), callback)
    }

    /**
     * Stops the active-users listener, if any, so fetchRank's callback gets no further events;
     * calling it again does nothing.
     */
    override fun clearLive() {
        activeUsersListener?.let {
            it.remove()
            activeUsersListener = null
        }
    }
}
