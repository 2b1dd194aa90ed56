/*
 * Routes chat adapter events to the chat presenter: link taps close the keyboard and open either
 * an email composer or the browser, and message taps send the message again.
 */
package app.presenter

import android.net.MailTo
import app.chat.adapter.ChatAdapter
import com.prinora.domain.entity.ChatMessage

class ChatMessageListener(val presenter: ChatPresenter) : ChatAdapter.MessageListener {
    override fun onLinkClick(url: String) {
        presenter.navigator.dismissKeyboard()
        // mailto: links are parsed so that only the recipient address is handed to the share
        // helper.
        if (url.startsWith("mailto:")) {
            val email = MailTo.parse(url)
            presenter.shareHelper.sendEmail(email.to)
        } else presenter.navigator.showBrowser(url, "")
    }

    override fun onMessageClick(message: ChatMessage) {
        presenter.sendMessage(message.message.orEmpty(), message)
    }

}
