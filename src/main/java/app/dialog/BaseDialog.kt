package app.dialog

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.prinora.maps.navigator.BaseNavigatorImpl

/**
 * An alert dialog over its host activity whose content createContentView gives.
 */
abstract class BaseDialog(navigator: BaseNavigatorImpl) : AlertDialog(navigator) {

    abstract fun createContentView(): View

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view is set before the alert's layout is installed in super.onCreate.
        setView(createContentView())
        super.onCreate(savedInstanceState)
    }
}
