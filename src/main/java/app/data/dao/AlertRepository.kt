package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.Alert

abstract class AlertRepository(db: WolaMapsRoomDatabase) {

    @JvmField val mapper = db.alertMapper

    /**
     * Outcome of saveAlert: FAILED when nothing was stored, otherwise whether it inserted or
     * updated.
     */
    enum class SaveResult {
        FAILED, INSERTED, UPDATED
    }

    /**
     * Save an [Alert] into the local database or update it if it already exists
     * @return the [SaveResult] of the operation
     */
    abstract fun saveAlert(alert: Alert): SaveResult

    /**
     * @param alertCode code of the alert
     */
    abstract fun getAlertCode(alertCode: String): Int

    /** Deletes the alerts that ended before [now] and returns how many were deleted. */
    abstract fun deleteExpired(now: Long): Int

    abstract fun markReadAndGet(alertId: String): Alert?

    abstract fun markSeenAndGet(alertId: String): Alert?

    abstract fun markAllNotSeen()

    abstract val unreadCount: Int

    abstract val allAlerts: List<Alert>

}
