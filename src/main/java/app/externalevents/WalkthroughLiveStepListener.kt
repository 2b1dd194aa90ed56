package app.externalevents

import android.view.View
import android.view.ViewGroup
import com.prinora.maps.navigator.HomeNavigatorImpl

/** Closes the live screen's walkthrough step, its only one. */
class WalkthroughLiveStepListener(
    host: WalkthroughInjector,
    private val container: ViewGroup,
    private val navigator: HomeNavigatorImpl
) : View.OnClickListener {
    override fun onClick(v: View?) = WalkthroughDismissListener(container, navigator).onClick(container)
}
