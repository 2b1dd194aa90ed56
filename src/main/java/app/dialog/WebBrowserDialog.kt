/*
 * Shows a browser inside a draggable card and loads initialUrl into it. The presenter-based base
 * class gets the layout from layoutResId and the presenter from createPresenter, and it calls
 * bindViews and bindListeners. Dragging the card away and the browser's stop callback both close
 * the dialog through the presenter's dismiss2.
 */
package app.dialog

import app.navigation.view.ActivityView
import app.presenter.ChatDialogPresenter
import app.ui.dialog.DialogPresenter
import app.core.ui.view.dialog.listener.BrowserListener
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard
import com.prinora.maps.component.WolaBrowser

class WebBrowserDialog(baseNavigator: ActivityView,
                       private val initialUrl: String)
        : BasePresenterDialog(baseNavigator), BrowserListener {

    override val layoutResId: Int = R.layout.dialog_web_browser

    private lateinit var mDcCard: DraggableCard
    private lateinit var mWbBrowser: WolaBrowser

    /**
     * Both lateinit fields are set here. bindListeners reads them, so views must be bound before
     * listeners.
     */
    override fun bindViews() {
        mDcCard = findViewById(R.id.dcCard)
        mWbBrowser = findViewById(R.id.wbBrowser)
        mWbBrowser.browserController.loadUrl(initialUrl)
    }

    /**
     * bindListeners casts presenter to ChatDialogPresenter, so this method must keep returning
     * that type.
     */
    override fun createPresenter(): DialogPresenter<*, *> {
        return ChatDialogPresenter(this, this.navigator)
    }

    override fun bindListeners() {
        mDcCard.setPendingAction {
            (presenter as ChatDialogPresenter).dismiss2()
        }

        mWbBrowser.browserController.onStopCallback = {
            (presenter as ChatDialogPresenter).dismiss2()
        }
    }
}
