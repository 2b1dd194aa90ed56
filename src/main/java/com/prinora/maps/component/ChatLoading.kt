/*
 * A loading row with one action icon. It switches between a plain progress state, a cancel-upload
 * state and a retry-upload state, and it can be hidden. The show methods alone set the uploading
 * and retrying flags, so outside code can tell which action the icon currently offers. Icon clicks
 * go to ChatLoadingClickListener, and the LoadingCallback is supplied later through setCallback.
 */
package com.prinora.maps.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.chat.adapter.ChatLoadingClickListener
import app.chat.adapter.LoadingCallback
import com.prinora.fami.R

class ChatLoading(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var actionIcon: AppCompatImageView

    private lateinit var loadingCallback: LoadingCallback
    /**
     * Returns null until setCallback has run, instead of throwing the lateinit exception.
     */
    val callback get() = if (::loadingCallback.isInitialized) loadingCallback else null

    var uploading: Boolean = false
        private set
    var retrying: Boolean = false
        private set

    init {
        actionIcon = View.inflate(context, R.layout.chat_loading, this).findViewById(R.id.ivChatLoadingAction)
        actionIcon.setOnClickListener(ChatLoadingClickListener(this))
    }

    fun showProgress() {
        retrying = false
        uploading = false
        actionIcon.visibility = View.GONE
        visibility = View.VISIBLE
    }

    fun showCancelUpload() {
        retrying = false
        uploading = true
        actionIcon.setImageResource(R.drawable.ic_cancel_upload)
        actionIcon.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    fun showRetryUpload() {
        uploading = false
        retrying = true
        actionIcon.setImageResource(R.drawable.ic_retry_upload)
        actionIcon.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    /**
     * The uploading and retrying flags keep their last values while the row is hidden.
     */
    fun hideLoading() {
        actionIcon.visibility = View.GONE
        visibility = View.GONE
    }

    fun setCallback(loadingCallback: LoadingCallback) {
        this.loadingCallback = loadingCallback
    }
}
