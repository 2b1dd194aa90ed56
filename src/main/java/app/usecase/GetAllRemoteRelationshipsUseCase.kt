/*
 * Starts a remote relationship fetch with FetchAllRelationshipsCallback. postProcess takes a
 * fetched list and asks the relationship service which entries need cleanup. It returns the
 * remaining entries with member usernames filled in from the user service. At most once per
 * minute, it marks the entries that need cleanup as deleted on the server.
 */
package app.usecase

import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipMemberInterface
import app.core.LogLevel
import app.core.Tracker
import app.image.loader.ResultCallback
import service.RelationshipService
import service.UserService
import java.util.ArrayList

class GetAllRemoteRelationshipsUseCase constructor(
	val relationshipController: RelationshipService,
	val userController: UserService
) : UseCase<UseCase.RequestValues, List<Relationship>>() {


	override val name = "GetAllRemoteRelationshipsUseCase"

	override fun execute(requestValues: UseCase.RequestValues, callback: ResultCallback<List<Relationship>>) {
		relationshipController.fetchRelationshipIds(
			FetchAllRelationshipsCallback(this@GetAllRemoteRelationshipsUseCase, callback)
		)
	}

	fun postProcess(
		relationships: List<Relationship>,
		error: Throwable?,
		callback: ResultCallback<List<Relationship>>
	) {
		try {
			val relationshipsToPostProcess =
				relationshipController.filterRelationships(relationships)
			if (error == null) {
				callback.onSuccess(excludeRemovedRelationships(
						relationships,
						relationshipsToPostProcess
					)
				)
			} else {
				// On error the filtered list is thrown away, but the call still runs for its side
				// effect of setting member usernames before the error is reported.
				excludeRemovedRelationships(relationships, relationshipsToPostProcess)
				callback.onError(error)
			}
			val tracker: Tracker = getTracker()
			if (relationshipsToPostProcess.isNotEmpty()) {
				// Remote cleanup runs at most once per minute
				synchronized(CreateRelationshipUseCase.Companion) {
					val now = System.currentTimeMillis()
					// The timestamp lives on CreateRelationshipUseCase's companion and is guarded
					// by the same lock, so the 60000 ms window is shared with that class. For
					// example, after a run at 1000, a call at 50000 backs off and a call at 61001
					// runs.
					if (now - 60000 > CreateRelationshipUseCase.cancelTimeRequests) {
						CreateRelationshipUseCase.cancelTimeRequests = now
						for (relationship in relationshipsToPostProcess) {
							relationshipController.updateStatus(
								relationship.id.value,
								RelationshipMemberInterface.Status.DELETED,
								CleanupTempRelationshipCallback(
									relationship,
									relationshipController,
									tracker
								)
							)
						}
					} else {
						tracker.logMessage(
							"CreateRelationshipUseCase",
							"Not running remote cleanup yet, backing off"
						)
					}
				}
			}
		} catch (t: Throwable) {
			// Any exception thrown above ends here, including one thrown from the caller's own
			// onSuccess or onError, and is logged at error level before onError.
			val tracker: Tracker = getTracker()
			tracker.log(LogLevel.ERROR, "Failed to post process relationships", t, getName())
			callback.onError(t)
		}

	}

	fun excludeRemovedRelationships(
		relationships: List<Relationship>,
		relationshipsToPostProcess: List<Relationship>
	): List<Relationship> {
		val finalRelationshipList = ArrayList<Relationship>(relationships.size)
		val relationshipsIdToPostProcess =
			relationshipsToPostProcess.map { it.id }.toSet()
		for (relationship in relationships) {
			if (!relationshipsIdToPostProcess.contains(relationship.id)) {
				for (member in relationship.mMemberList) {
					val username = userController.getUsernameByMsisdn(member.user.msisdn)
					if (username != null) {
						member.user.username = username
					}
				}
				finalRelationshipList.add(relationship)
			}
		}
		return finalRelationshipList
	}
}
