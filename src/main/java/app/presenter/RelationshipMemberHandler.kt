/*
 * Once the geofence details state is available, applies one member's change with entry set to
 * false and a LimitResultHandler3 built from this handler and that state. The applyMember
 * extension forwards to handleRelationshipAction.
 */
package app.presenter

import com.prinora.domain.entity.RelationshipMember

typealias LimitResultOwner = RelationshipMemberHandler

class RelationshipMemberHandler(
  val presenter: GeofenceDetailsPresenter,
  val member: RelationshipMember
) : Function1<GeofenceDetailsPresenter.PresenterState, Unit> {
  /**
   * parent and zoneData only expose the presenter and the member under other names.
   */
  val parent get() = presenter
  val zoneData get() = member

  override fun invoke(state: GeofenceDetailsPresenter.PresenterState) {
    presenter.applyMember(
      state,
      false,
      member,
      LimitResultHandler3(this, state)
    )
  }
}

/** Checks the plan's notification limit before the member's column is toggled. */
fun GeofenceDetailsPresenter.applyMember(state: GeofenceDetailsPresenter.PresenterState, entry: Boolean,
    member: RelationshipMember, limitCallback: (com.prinora.domain.entity.LimitResult) -> Unit) =
  handleRelationshipAction(state, entry, member, limitCallback)
