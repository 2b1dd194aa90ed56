package app.externalevents

import app.image.dimen.getString2
import app.core.Tracker
import app.core2.TimeFormatter
import app.core2.WolaPermissions
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.Wola
import com.prinora.domain.entity.WolaMember
import com.prinora.fami.R
import app.analytics.AnalyticsTrackerImpl

/**
 * Helper to work with [Wola]
 */
class WolaHelper(
    private val dateHelper: TimeFormatter,
    private val myUser: MyUser
) : WolaPermissions {

    /**
     * True if the wola is inactive and has either no pending time request or an expired one
     */
    override fun isFamiAdmin(
        wola: Wola): Boolean {
        // An expiry equal to the current time counts as expired.
        return !wola.isActive
                    && (wola.pendingTimeRequest == null
                        || (wola.pendingTimeRequest?.expired != null
                            && wola.pendingTimeRequest!!.expired!! <= dateHelper.currentMillis()))
    }


    override fun isOwner(
        wola: Wola): Boolean {
        // True for any pending time request, whoever owns it.
        return wola.pendingTimeRequest != null
    }

    /**
     * Get the name of the pending request owner
     * @return RequestOwner
     */
    override fun getRoleName(
        wola: Wola): String {
        // Throws if there is no pending time request, so call this only when one exists.
        val ownerId = wola.pendingTimeRequest!!.ownerId
        var roleName: String? = null
        val userId = myUser.id
        if (userId != null && ownerId == userId) {
            roleName = getString2(R.string.request_time_your_owner)
        } else {
            // Stops at the first member whose user id equals the owner id; members without a user
            // are skipped.
            for (i in 0 until wola.memberList.size) {
                if (roleName != null) {
                    break
                }
                val memberId = wola.memberList[i].user?.id
                if (memberId != null && memberId == ownerId) {
                    roleName = wola.memberList[i].user?.username
                }
            }
        }
        // When the owner is not found, a warning is logged and "" is returned instead of null.
        if (roleName == null) {
            val tracker = AnalyticsTrackerImpl.getInstance()
            tracker.logErrorWithoutThrowable(
                    Tracker.LogLevel.WARNING,
                    "Pending request owner name not found in wola " + wola.id,
                    "WolaHelperImpl")
            roleName = ""
        }
        return roleName
    }

    /**
     * True if wola is editable:
     * no pending time request, a group, active and own status not confirmed
     * @return Wola is editable
     */
    override fun canEdit(wola: Wola): Boolean {
        return (wola.pendingTimeRequest == null && wola.isGroup && (wola.isActive) && (wola.myStatus != WolaMember.Status.CONFIRMED))
    }

    /**
     * True if wola can be deleted
     */
    override fun canDelete(wola: Wola?): Boolean {
        // A null wola gives false.
        return (wola?.isActive ?: false) || (wola?.pendingTimeRequest != null)
    }

    /**
     * True if the current user owns the wola's pending time request
     */
    override fun isMember(wola: Wola): Boolean {
        val userId = myUser.id
        val ownerId = wola.pendingTimeRequest?.ownerId ?: return false
        // A null current user id never matches, because ownerId is non-null here.
        return (ownerId == userId)
    }
}
