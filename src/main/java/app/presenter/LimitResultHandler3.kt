package app.presenter

import app.util.pushLimitFragmentDefault
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.RelationshipMember

/**
 * Answer of the limit check for the member's exit column: toggles it when allowed.
 */
class LimitResultHandler3(
  private val handler: RelationshipMemberHandler,
  private val state: GeofenceDetailsPresenter.PresenterState
) : (LimitResult) -> Unit {
  override fun invoke(result: LimitResult) =
    toggleMemberNotifications(result, handler.presenter, state, handler.member, entry = false, exit = true)
}

/**
 * When allowed, a new zone toggles the column in its unsaved state and a saved zone stores the
 * toggle; refused results show the plan's limit screen.
 */
internal fun toggleMemberNotifications(result: LimitResult, presenter: GeofenceDetailsPresenter,
    state: GeofenceDetailsPresenter.PresenterState, member: RelationshipMember, entry: Boolean, exit: Boolean) {
  if (result == LimitAllowed) {
    if (state.isNewZone) {
      GeofenceDetailsPresenter.updateMemberNotifications(presenter, state, member, entry, exit)
    } else {
      GeofenceDetailsPresenter.saveMemberNotifications(presenter, state, member, entry, exit)
    }
  } else if (result == LimitNotAllowedFreemium || result is LimitNotAllowedUpgrade) {
    result.pushLimitFragmentDefault(presenter.navigator)
  }
}
