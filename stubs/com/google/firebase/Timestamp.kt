// Stand-in for Firebase's Timestamp (firebase-firestore is not served): seconds and nanoseconds since
// the epoch. now() never hands out the same instant twice, so a write stamped after a query's start
// always sorts after it.
package com.google.firebase

import java.util.Date

class Timestamp(val seconds: Long, val nanoseconds: Int) : Comparable<Timestamp> {
    constructor(date: Date) : this(Math.floorDiv(date.time, 1000L), (Math.floorMod(date.time, 1000L) * 1_000_000L).toInt())

    fun toDate(): Date = Date(seconds * 1000L + nanoseconds / 1_000_000)

    override fun compareTo(other: Timestamp): Int =
        compareValuesBy(this, other, Timestamp::seconds, Timestamp::nanoseconds)

    override fun equals(other: Any?): Boolean = other is Timestamp && compareTo(other) == 0

    override fun hashCode(): Int = (seconds * 31 + nanoseconds).hashCode()

    override fun toString(): String = "Timestamp(seconds=$seconds, nanoseconds=$nanoseconds)"

    companion object {
        private var last = 0L

        @JvmStatic
        fun now(): Timestamp {
            val instant = java.time.Instant.now()
            val nanos = synchronized(this) {
                last = maxOf(instant.epochSecond * 1_000_000_000L + instant.nano, last + 1)
                last
            }
            return Timestamp(nanos / 1_000_000_000L, (nanos % 1_000_000_000L).toInt())
        }
    }
}
