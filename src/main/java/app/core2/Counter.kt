/*
 * Counts up from zero under a lock; increment returns the new value.
 */
package app.core2

class Counter {
    private var value = 0

    @Synchronized
    fun increment(): Int = ++value

    @Synchronized
    fun matches(expected: Int): Boolean = value == expected

    override fun equals(other: Any?): Boolean = false
}
