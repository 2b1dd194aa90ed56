/*
 * Start and stop hooks that ChatLoadingClickListener calls on click.
 */
package app.chat.adapter

interface LoadingCallback {
    fun onStart()
    fun onStop()
}
