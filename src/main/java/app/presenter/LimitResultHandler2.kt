/*
 * Acts on a zone limit check. When allowed, it creates or updates the zone from the presenter
 * state; when blocked, it shows the limit screen.
 */
package app.presenter

import app.util.pushLimitFragmentDefault
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult

class LimitResultHandler2(
        val parent: ZoneLimitCheckAction,
        val state: GeofenceDetailsPresenter.PresenterState
) : (LimitResult) -> Unit {
    override fun invoke(result: LimitResult) {
        // Both save calls pass abort = true and override = false, and isNewZone picks create over
        // update.
        if (result == LimitAllowed) {
            if (state.isNewZone) {
                GeofenceDetailsPresenter.createZone(parent.owner, state, parent.member, abort = true, override = false)
            } else {
                GeofenceDetailsPresenter.updateZone(parent.owner, state, parent.member, abort = true, override = false)
            }
        } else if (result == LimitNotAllowedFreemium || result is LimitNotAllowedUpgrade) {
            // Freemium and upgrade refusals share one screen. Any other result falls through with
            // no action.
            result.pushLimitFragmentDefault(parent.owner.navigator!! as ProfileEditView)
        }
    }
}
