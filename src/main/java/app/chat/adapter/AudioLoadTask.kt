/*
 * Runs an AudioLoadCallback as an AsyncTask: loadInBackground on a worker thread, then onLoaded on
 * the main thread; the string parameters are ignored.
 */
package app.chat.adapter

import android.os.AsyncTask

class AudioLoadTask(
    private val loadCallback: AudioBubble.AudioLoadCallback
) : AsyncTask<String, Void, Void>() {
    override fun doInBackground(vararg strings: String?): Void? {
        loadCallback.loadInBackground()
        return null
    }

    override fun onPostExecute(voidObject: Void?) {
        loadCallback.onLoaded()
    }
}
