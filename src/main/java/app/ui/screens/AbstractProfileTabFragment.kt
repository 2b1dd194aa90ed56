package app.ui.screens

import android.view.View
import androidx.viewbinding.ViewBinding
import app.navigation.view.ActivityView
import app.navigation.view.NavigatingView
import app.nav.state.InputContract
import app.presenter.InputPresenter

/**
 * The view type must itself accept input of type I, and the presenter must share the same I, V and
 * N.
 */
abstract class AbstractProfileTabFragment<V,N , P, B,I> :
        BaseBindingFragment<V,N, P, B>(), InputContract<I>
        where V : InputContract<I>,
              N : ActivityView,
              N : NavigatingView,
              P:InputPresenter<I,V,N>,
              B : ViewBinding
{

    override val fragmentName: String
        get() = getScreenName()

    // Screens build their input from their arguments here, or override input itself.
    open fun buildArgs(): I = throw UnsupportedOperationException("${javaClass.simpleName} builds no input")

    override val input: I
        get() = buildArgs()

    // Styles the screen from its input once the binding is set.
    open fun setup(view: View) {
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        setup(view)
    }
}
