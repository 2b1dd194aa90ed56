/*
 * Declares a unit of work run by calling execute with no arguments.
 */
package app.core2

interface Task {
    fun execute()
}
