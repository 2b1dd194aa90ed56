/*
 * Builds the home list of users from local data. It groups the members of each relationship by
 * user id and attaches each owner's unexpired live relationship. It then keeps only users who have
 * an unexpired live relationship, or who are confirmed members of an active wola in which the
 * current user is also confirmed. Surviving entries are returned in one onSuccess call, and this
 * method has no error path.
 */
package app.usecase

import com.prinora.domain.entity.HomeData
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.WolaMember
import app.image.loader.ResultCallback
import app.core2.WolaPermissions
import service.LiveRelationshipService
import service.RelationshipService

class GetLocalHomeDataUseCase(val relationshipController: RelationshipService,
                                    val wolaHelper: WolaPermissions,
                                    val liveController: LiveRelationshipService)
    : UseCase<UseCase.RequestValues, Any?>() {
    override fun execute(requestValues: UseCase.RequestValues, callback: ResultCallback<Any?>) {
        // Keyed by user id, so a user seen in several relationships, or also as a live owner, gets
        // a single HomeData.
        val homeDataMap = hashMapOf<String, HomeData>()
        val currentRelationshipList = relationshipController.getAllRelationships()

        //get all the live relationships
        val liveList = liveController.getLiveRelationships()

        //Organize all relationships by user
        for (relationship in currentRelationshipList) {
            for (wolaMember in relationship.mMemberList) {
                // Checked per member, so a relationship with no wola or with an admin wola adds
                // none of its members.
                val wola = relationship.wola ?: continue
                if (wolaHelper.isFamiAdmin(wola)) {
                    continue
                }
                if (homeDataMap[wolaMember.user.id] == null) {
                    homeDataMap[wolaMember.user.id] = HomeData(wolaMember.user)
                }
                // Relationships are keyed by their id, so the same relationship reached twice is
                // stored once.
                val relationshipMap = homeDataMap[wolaMember.user.id]!!.mRelationshipMap
                relationshipMap.put(relationship.id, relationship)
            }
        }

        // Expired live relationships are skipped. An owner with no other relationship still gets
        // an entry, and a later live relationship for the same owner replaces an earlier one.
        for(live in liveList) {
            if(live.hasExpired) continue
            if (homeDataMap[live.owner.id] == null) {
                homeDataMap[live.owner.id] = HomeData(live.owner)
            }

            homeDataMap[live.owner.id]!!.liveRelationship = live
        }

        //this list will hold our end results
        val allHomeData = mutableListOf<HomeData>()
        for (homeData in homeDataMap.values) {
            var isValid = false

            val relationshipsInWola = homeData.liveRelationship

            // A user with an unexpired live relationship is kept without checking wola membership.
            if (relationshipsInWola != null && !relationshipsInWola.hasExpired) {
                isValid = true
            } else {
                for (relationship in homeData.relationshipList) {
                    val wola = relationship.wola
                    //make sure the wola is active and we're confirmed for the check below
                    if (wola == null || !wola.isActive || wola.myStatus != WolaMember.Status.CONFIRMED) {
                        continue
                    }

                    //if the wola is active and we're confirmed, check to see if they are part of the wola
                    for (member in wola.memberList) {
                        //they are part of the wola, add them to the list if they're confirmed
                        val memberMsisdn = member.user?.msisdn
                        // Matching is by msisdn, so a member with no msisdn never matches. For
                        // example, a user with no live relationship whose only relationships are
                        // in inactive wolas is dropped.
                        if (memberMsisdn != null && memberMsisdn == homeData.user.msisdn &&
                                member.status == WolaMember.Status.CONFIRMED) {
                            isValid = true
                            break
                        }
                    }
                    // Stops scanning further relationships once one wola has confirmed this user.
                    if (isValid) break
                }
            }

            if (!isValid) {
                continue
            }

            allHomeData.add(homeData)
        }

        // Entries come out in hash map iteration order, not in any sorted order.
        callback.onSuccess(allHomeData)
    }

    override val name = "GetLocalHomeDataUseCase"
}
