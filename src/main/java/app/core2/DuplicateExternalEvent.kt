/*
 * Wraps a string as an entity whose equality and hash depend only on that string, so two events
 * with the same value count as one key in a map or set.
 */
package app.core2

import com.prinora.domain.entity.BaseEntity

class DuplicateExternalEvent(val value: String) : BaseEntity {
    companion object {
        @JvmStatic
        fun of(value: String): DuplicateExternalEvent {
            return DuplicateExternalEvent(value)
        }

        @JvmStatic
        fun toString(value: String): String {
            // Produces text such as DuplicateExternalEvent(value=abc); the instance toString()
            // delegates here.
            return String.format("DuplicateExternalEvent(value=%s)", value)
        }
    }

    override fun equals(other: Any?): Boolean {
        val val0 = value
        return other is DuplicateExternalEvent && val0 == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return toString(value)
    }
}
