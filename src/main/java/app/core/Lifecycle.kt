/*
 * Contract for components that are switched on and off through start and stop.
 */
package app.core

interface Lifecycle {
    fun start()
    fun stop()
}
