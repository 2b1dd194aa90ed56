/*
 * Ties a status and an optional User to a Wola id; each status has a string form.
 */
package com.prinora.domain.entity

class WolaMember(
    var status: Status,
    var user: User? = null,
    val wolaId: String
) : BaseEntity {
    enum class Status(val status: String) {
        DISABLED("disabled"), CONFIRMED("confirmed"), WAITING("waiting");

        companion object
    }
}
