/*
 * Holds a user's profile, contact fields and tokens; email, picture, temporalPassword and
 * firebaseId can be reassigned.
 */
package com.prinora.domain.entity

class MyUser(
    val id: String? = null,
    val phone: String? = null,
    val country: Country? = null,
    val username: String? = null,
    var email: String? = null,
    var picture: String? = null,
    val token: String? = null,
    val refreshToken: String? = null,
    var temporalPassword: String? = null,
    // Accepted but not stored.
    info: RealtimeInfo? = null,
    var firebaseId: String? = null,
) : BaseEntity {

    /**
     * Built from prefix and phone, e.g. prefix 34 with phone 600111222 gives +34600111222; null
     * when country is null.
     */
    val msisdn: Msisdn?
        get() = if (country != null) Msisdn("+" + country.prefix + phone) else null
}
