/*
 * Stands for a refusal that carries the limit reached, among time, famis, safe zones and alerts.
 */
package com.prinora.domain.entity

class LimitNotAllowedUpgrade(val reason: Reason) : LimitResult() {

    enum class Reason { TIME, FAMIS, SAFE_ZONES, ALERTS }
}
