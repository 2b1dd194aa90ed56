package app.presenter

import com.prinora.fami.R

/**
 * Opens sharing with the generic share message text, resolved through the search presenter.
 */
class ShareMessageAction(private val presenter: SearchPresenter) : (()-> Unit) {
    override fun invoke() {
        presenter.shareHelper.shareText(presenter.getString3(R.string.share_generic_message_default))
    }

}
