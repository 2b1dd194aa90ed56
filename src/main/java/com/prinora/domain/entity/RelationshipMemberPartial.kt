/*
 * Member record keyed by msisdn, combined with a User by RelationshipMember.
 */
package com.prinora.domain.entity

data class RelationshipMemberPartial(
    val relationshipId: RelationshipId,
    val msisdn: Msisdn,
    val status: RelationshipMemberInterface.Status
) : BaseEntity
