package com.prinora.domain.entity

/** Internally stores only a shortened version of some longer string, with a given desired upper
 * bound on the length
 */

class ShortString(
    val limit: Int,
    inputValue: String,
) : BaseEntity {
    /**
     * E.g. limit 3 turns "abcdef" into "abc", and shorter input is kept whole.
     */
    val string = inputValue.substring(0 until Math.min(limit, inputValue.length))

    /**
     * The same text under different limits is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if(other !is ShortString) return false
        if(limit != other.limit) return false
        return string == other.string
    }

    override fun hashCode(): Int {
        return limit * 31 + string.hashCode()
    }
}
