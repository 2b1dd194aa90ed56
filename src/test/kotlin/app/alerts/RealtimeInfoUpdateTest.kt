/*
 * Runs the location transactions on a Firestore document and checks what a snapshot listener sees.
 * A one-field update on a document that does not exist yet fails with NOT_FOUND. The full write
 * then creates the document, and the presence update changes only that field. The listener ignores
 * metadata-only changes, so it records exactly two states.
 */
package app.alerts

import org.junit.Rule
import com.prinora.fami.AppRestart
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.MetadataChanges
import com.prinora.domain.entity.Battery
import com.prinora.domain.entity.DeviceStatus
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.RealtimeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealtimeInfoUpdateTest {
    @get:Rule val restart = AppRestart()


    @Test
    fun realtimeInfoTransactionReachesListenerOfTheLocation() {
        // As UserController2.updateRealtimeInfo / updateActivity / updateDeviceStatus run them.
        val firestore = FirebaseFirestore.getInstance()
        val location = firestore.collection("locations").document("34600000001")
        val seen = mutableListOf<RealtimeInfo>()
        // Runnable::run delivers each callback directly on the thread that raises it. The snapshot
        // of the document before it exists gives null from toObject, so it is skipped.
        location.addSnapshotListener(Runnable::run, MetadataChanges.EXCLUDE) { snapshot: DocumentSnapshot?, _ ->
            snapshot!!.toObject(RealtimeInfo::class.java)?.let(seen::add)
        }

        // Only an existing document can take a one-field update.
        val early = firestore.runTransaction(ActivityUpdate(location, RealtimeInfo.Activity.VEHICLE))
        // The result is read at once, so the transaction must already have completed here;
        // otherwise exception is null and the cast fails.
        assertEquals(FirebaseFirestoreException.Code.NOT_FOUND, (early.exception as FirebaseFirestoreException).code)

        val info = RealtimeInfo(RealtimeInfo.Activity.FOOT, GeoPoint(40.4, -3.7),
            DeviceStatus(DeviceStatus.SignalType.BAD, Battery(15, false), gpsEnabled = false), presence = true)
        assertTrue(firestore.runTransaction(RealtimeInfoUpdate(location, info)).isSuccessful)
        assertTrue(firestore.runTransaction(PresenceUpdate(location, false)).isSuccessful)

        // The failed update adds no entry. The first state comes from the full write, and the
        // second differs from it only in presence.
        assertEquals(listOf(info, info.copy(presence = false)), seen)
    }
}
