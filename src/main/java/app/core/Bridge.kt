/*
 * Contract for a named component that is attached to a Dispatcher.
 */
package app.core

interface Bridge {
    val name: String

    fun attach(dispatcher: Dispatcher)
}
