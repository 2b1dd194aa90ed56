/*
 * Creates a relationship through the relationship service in one of two ways, chosen by the
 * request's createFami flag. A family request invites only the current user's own number with an
 * empty name and lets RelationshipCreateCallback take over. Any other request invites the listed
 * members and attaches RelationshipUpdateFunction to the caller's callback. failRelationship is
 * the shared failure path for the callbacks: it logs the error, then marks the relationship
 * DELETED and reports through TempRelationshipCleanupCallback.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.addBeforeSuccess
import com.prinora.domain.entity.JpgByteArray
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipMemberInterface
import service.MsisdnService
import service.RelationshipService
import service.UserService

class CreateRelationshipUseCase(
    val relationshipController: RelationshipService,
    private val userController: UserService,
    val wolaController: MsisdnService
) : UseCase<CreateRelationshipUseCase.RequestValues, Relationship>() {

    companion object {
        var cancelTimeRequests: Long = 0
    }

    // Creates the new relationship
    fun createRelationship(
        members: List<Msisdn>,
        type: Relationship.Type,
        name: String = "",
        avatarBytes: JpgByteArray? = null,
        createFamily: Boolean = false,
        callback: ResultCallback<Relationship>
    ) {
        // Packs the arguments into RequestValues, where createFamily becomes createFami, the flag
        // that picks the branch in execute.
        executeUseCase(
            RequestValues(
                members,
                type,
                name,
                avatarBytes,
                createFamily
            ),
            callback
        )
    }

    override val name: String
        get() = "CreateRelationshipUseCase"

    data class RequestValues(
        val members: List<Msisdn>,
        val type: Relationship.Type,
        val name: String = "",
        val avatarBytes: JpgByteArray? = null,
        val createFami: Boolean = false
    ) : UseCase.RequestValues

    override fun execute(
        requestValues: RequestValues,
        callback: ResultCallback<Relationship>
    ) {
        if (requestValues.createFami) {

            // Only the current user is invited here; the request's members and name are not sent,
            // but they stay in requestValues, which is handed to the callback.
            relationshipController.inviteMembers(
                listOf(userController.getMyUser().msisdn ?: Msisdn("")),
                requestValues.type,
                "",
                requestValues.avatarBytes?.data,
                RelationshipCreateCallback(this, requestValues, callback)
            )
        } else {
            relationshipController.inviteMembers(
                requestValues.members,
                requestValues.type,
                requestValues.name,
                requestValues.avatarBytes?.data,
                callback addBeforeSuccess RelationshipUpdateFunction(this)
            )
        }
    }

    fun failRelationship(
        message: String,
        exception: Throwable,
        relationship: Relationship,
        callback: ResultCallback<Relationship>
    ) {
        // Logging comes first, so the failure is recorded even if the status update that follows
        // also fails.
        tracker.severe(
            Tracker.RELATIONSHIPS,
            message,
            exception,
            name
        )

        // The relationship is marked DELETED by its id, and the original exception goes into the
        // cleanup callback so it is still at hand once the update finishes.
        relationshipController.updateStatus(
            relationship.id.value,
            RelationshipMemberInterface.Status.DELETED,
            TempRelationshipCleanupCallback(
                this,
                relationship,
                callback,
                exception
            )
        )
    }
}
