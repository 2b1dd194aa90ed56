/*
 * Serializable string wrapper whose equality and hash come only from the wrapped value, shown as
 * SimpleString(value=...); of is a factory that Java callers can reach statically.
 */
package app.core2

import java.io.Serializable

class SimpleString(val value: String) : Serializable {
    companion object {
        @JvmStatic
        fun of(value: String): SimpleString {
            return SimpleString(value)
        }
    }

    override fun equals(other: Any?): Boolean {
        val val0 = value
        return other is SimpleString && val0 == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return String.format("SimpleString(value=%s)", value)
    }
}
