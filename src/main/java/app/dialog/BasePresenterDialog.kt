package app.dialog

import android.os.Bundle
import android.view.View
import app.navigation.view.ActivityView
import app.ui.dialog.DialogPresenter
import com.prinora.maps.navigator.BaseNavigatorImpl

/**
 * A dialog over its host activity driven by a presenter: its layout is inflated, then once created
 * its views are bound, its presenter built and its listeners set.
 */
abstract class BasePresenterDialog(val navigator: ActivityView) : BaseDialog(navigator as BaseNavigatorImpl) {

    abstract val layoutResId: Int

    lateinit var presenter: DialogPresenter<*, *>
        private set

    abstract fun bindViews()

    abstract fun createPresenter(): DialogPresenter<*, *>

    abstract fun bindListeners()

    override fun createContentView(): View = layoutInflater.inflate(layoutResId, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        presenter = createPresenter()
        bindListeners()
    }
}
