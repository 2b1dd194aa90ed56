/*
 * After a meeting point update from SearchPresenter, fetches the affected relationship again from
 * the remote source and hands the result to RelationshipCallback3.
 */
package app.presenter

import com.prinora.domain.MeetingPointUpdated

internal class MeetingPointRemoveHandler(private val presenter: SearchPresenter) :
    (MeetingPointUpdated) -> Unit {
    override fun invoke(result: MeetingPointUpdated) {
        val relationshipId = result.relationship.id
        presenter.getRemoteRelationshipUseCase.fetchRelationship(relationshipId, RelationshipCallback3(presenter))
    }

}
