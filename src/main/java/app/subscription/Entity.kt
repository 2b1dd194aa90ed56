/*
 * Declares an empty generic class that implements BaseEntity and has no members of its own.
 */
package app.subscription

import com.prinora.domain.entity.BaseEntity

class Entity<T>(): BaseEntity {
}
