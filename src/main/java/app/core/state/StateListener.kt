/*
 * Contract for a state listener switched on and off through start and stop.
 */
package app.core.state

interface StateListener {

    fun start()

    fun stop()
}
