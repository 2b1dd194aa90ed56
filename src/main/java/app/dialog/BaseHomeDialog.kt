package app.dialog

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.navigation.view.MeetingMapView
import app.ui.dialog.DialogPresenter
import com.prinora.fami.R
import com.prinora.maps.navigator.BaseNavigatorImpl

/**
 * A dialog over the home screen driven by its presenter: once created, its views are bound, its
 * presenter built, its listeners set, and the presenter starts (onConfirm).
 */
abstract class BaseHomeDialog<P : DialogPresenter<*, *>>(private val homeNavigator: MeetingMapView) :
    BaseDialog(homeNavigator as BaseNavigatorImpl) {

    private var presenter: P? = null

    abstract fun getLayoutId(): Int

    abstract fun bindViews()

    abstract fun createPresenter(): P

    abstract fun setupListeners()

    fun getPresenter(): P = presenter!!

    fun getHomeNavigator(): MeetingMapView = homeNavigator

    override fun createContentView(): View = layoutInflater.inflate(getLayoutId(), null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        presenter = createPresenter()
        setupListeners()
        getPresenter().onConfirm()
    }

    /** While the presenter works, the dialog can't be cancelled. */
    fun showLoading() = setCancelable(false)

    fun showError(error: Throwable) {
        Toast.makeText(context, error.message ?: context.getString(R.string.error_generic_default), Toast.LENGTH_LONG).show()
    }
}
