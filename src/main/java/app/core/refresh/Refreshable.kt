/*
 * Contract for objects that can be told to refresh through one call.
 */
package app.core.refresh

interface Refreshable {
    fun refresh()
}
