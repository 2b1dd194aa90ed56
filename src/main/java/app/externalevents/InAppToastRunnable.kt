/*
 * Builds and attaches an in-app toast view for one item when invoked. It looks for a FrameLayout
 * under rootView, then under fl_container, in the notice's activity. It inflates and fills the
 * toast, gives it top gravity and scroll animations, and adds it to that container. The shown view
 * and its container are then stored in handler.queue under its lock, and owner is posted on the
 * toast view to run after 4000 ms.
 */
package app.externalevents

import android.animation.AnimatorInflater
import android.animation.LayoutTransition
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.analytics.AnalyticsTrackerImpl
import app.core.Tracker
import app.image.dimen.getDimension2
import app.navigation.view.ActivityView
import com.prinora.fami.R
import com.prinora.maps.component.InternetImageView

class InAppToastRunnable(val handler: InAppNotificationsHandler, val notice: ActivityView, val item: InAppItem, val owner: InAppNotificationsHandler) : () -> Unit {
    override fun invoke() {
        var layout = notice.getActivity().findViewById<View>(R.id.rootView) as? FrameLayout
        if (layout == null) {
            layout = notice.getActivity().findViewById<View>(R.id.fl_container) as? FrameLayout
        }
        // If neither id resolves to a FrameLayout, nothing is shown and only a warning is logged.
        layout?.let {
            AnalyticsTrackerImpl.getInstance().logMessage("InAppNotificationsHandlerImpl", "Showing $item")
            val toastView = LayoutInflater.from(it.context).inflate(R.layout.wola_toast, null)
            val rlToast = toastView.findViewById<View>(R.id.rlToast) as RelativeLayout
            rlToast.setOnClickListener(InAppToastClickListener(this, rlToast))
            val tvToast = toastView.findViewById<View>(R.id.tvToastTitle) as TextView
            // A missing title shows as empty text, while a missing subtitle leaves the subtitle
            // view untouched.
            tvToast.text = item.title ?: ""
            item.subtitle?.let {
                val view = toastView.findViewById<View>(R.id.tvToastSubtitle) as TextView
                view.text = it
            }
            val imVToast = toastView.findViewById<InternetImageView>(R.id.ivToast)
            item.iconUrl?.let(imVToast::loadUrl)
            // For an expired live item, the drawable resource is set after any URL load has been
            // started.
            if (item is InAppItem.LiveExpiredItem) {
                imVToast.setImageResource(item.iconId)
            }
            toastView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.TOP }
            toastView.y = -150f
            ViewCompat.setElevation(toastView, getDimension2(R.dimen.shadow_elevation))
            // The transition is replaced on the container for each toast, so views added to or
            // removed from it animate with scroll_in and scroll_out.
            it.layoutTransition = LayoutTransition().apply {
                setAnimator(LayoutTransition.APPEARING, AnimatorInflater.loadAnimator(it.context, R.animator.scroll_in))
                setAnimator(LayoutTransition.DISAPPEARING, AnimatorInflater.loadAnimator(it.context, R.animator.scroll_out))
            }
            it.addView(toastView)
            synchronized(handler.queue) {
                handler.queue.run {
                    currentView = toastView
                    container = it
                    toastView.postDelayed(owner, 4000)
                }
            }
        } ?: AnalyticsTrackerImpl.getInstance().log(Tracker.LogLevel.WARNING, "Could not find frame layout to attach", "InAppNotificationsHandlerImpl")
    }
}
