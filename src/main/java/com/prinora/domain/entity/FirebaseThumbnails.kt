/*
 * Builds a set of five nullable strings from a map, each read from the key that matches its
 * property name, and compares and hashes instances by all five values.
 */
package com.prinora.domain.entity

import app.util.getString4

class FirebaseThumbnails(map: Map<String, Any?>) : BaseEntity {

    val S: String? = map.getString4("S")
    val XL: String? = map.getString4("XL")
    val XS: String? = map.getString4("XS")
    val L: String? = map.getString4("L")
    val M: String? = map.getString4("M")

    override fun equals(other: Any?): Boolean =
            when {
                this === other -> true
                other is FirebaseThumbnails -> {
                    S == other.S &&
                            XL == other.XL &&
                            XS == other.XS &&
                            L == other.L &&
                            M == other.M
                }
                else -> false
            }

    override fun hashCode(): Int {
        // Each null value contributes 0, and the rest are folded in with factor 31 in the same
        // order that equals checks them.
        var result = S?.hashCode() ?: 0
        result = 31 * result + (XL?.hashCode() ?: 0)
        result = 31 * result + (XS?.hashCode() ?: 0)
        result = 31 * result + (L?.hashCode() ?: 0)
        result = 31 * result + (M?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FirebaseThumbnails(S=$S, XL=$XL, XS=$XS, L=$L, M=$M)"
    }

}
