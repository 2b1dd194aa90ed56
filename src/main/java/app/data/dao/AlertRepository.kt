package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.Alert
import com.prinora.domain.exceptions.WolaException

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

    @Throws(WolaException::class)
    abstract fun markReadAndGet(alertId: String): Alert?

    @Throws(WolaException::class)
    abstract fun markSeenAndGet(alertId: String): Alert?

    abstract fun markAllNotSeen()

    abstract val unreadCount: Int

    @get:Throws(WolaException::class)
    abstract val allAlerts: List<Alert>

}
