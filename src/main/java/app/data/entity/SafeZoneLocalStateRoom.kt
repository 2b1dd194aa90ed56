/*
 * Stores one safe zone's local state per zone id, as a numeric code and a text label. One
 * constructor derives both from a domain SafeZoneLocalState, the other takes stored values as
 * given; equality and hash use all three fields.
 */
package app.data.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.prinora.domain.entity.SafeZoneLocalState

@Entity
class SafeZoneLocalStateRoom : RoomEntity {
    @PrimaryKey
    val id: String
    val stateCode: Int
    val stateName: String?

    @Keep
    constructor(safeZoneLocalState: SafeZoneLocalState) {
        val stateType = safeZoneLocalState.state
        // The id column holds the safe zone id unwrapped through value.
        id = safeZoneLocalState.safeZoneId.value
        // the state's position in its enum selects the stored code and label
        stateCode = when (stateType.ordinal) {
            // The code equals the ordinal for 0 to 4; an enum with more constants throws here.
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> throw NoWhenBranchMatchedException()
        }
        // Both whens read the same ordinal, so code and label agree: ordinal 3 gives code 3 and
        // label inside.
        stateName = when (stateType.ordinal) {
            0 -> "unknown"
            1 -> "sending inside"
            2 -> "sending outside"
            3 -> "inside"
            4 -> "outside"
            else -> throw NoWhenBranchMatchedException()
        }
    }

    @Keep
    constructor(id: String, code: Int, name: String?) {
        this.id = id
        this.stateCode = code
        this.stateName = name
    }

    /**
     * Equal only when id, code and name all match, so two states for one zone differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SafeZoneLocalStateRoom &&
            id == other.id &&
            stateCode == other.stateCode &&
            stateName == other.stateName
    }

    /**
     * Folds the same three fields with multiplier 31, a null name adding 0: code 3 and null name
     * give (31 times the id hash plus 3) times 31.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + stateCode
        result = 31 * result + (stateName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SafeZoneLocalStateRoom(" +
                "id=$id, " +
                "kind_int=$stateCode, " +
                "kind_name=$stateName)"
    }
}
