/*
 * Declares an empty abstract base type with no members or state.
 */
package app.data.dao

abstract class AbstractRepository
