/*
 * Holds the home user, an optional live session, and their relationships keyed by id.
 */
package com.prinora.domain.entity

class HomeData(
        val user: User,
        var liveRelationship: LiveRelationship? = null
) : BaseEntity {

    val mRelationshipMap = HashMap<RelationshipId, Relationship>()

    /**
     * Builds a fresh list on each read, in the map's hash order rather than insertion order.
     */
    val relationshipList: List<Relationship>
        get() = mRelationshipMap.values.toList()

}
