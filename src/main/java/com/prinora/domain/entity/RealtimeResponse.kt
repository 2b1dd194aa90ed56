/*
 * Pairs one Msisdn with the RealtimeInfo reported for it.
 */
package com.prinora.domain.entity

class RealtimeResponse(
    val msisdn: Msisdn,
    val realtimeInfo: RealtimeInfo
) : BaseEntity
