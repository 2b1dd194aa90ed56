/*
 * Declares a single completion callback that passes no result.
 */
package app.geocode

interface GeocodeCallback {
    fun onComplete()
}
