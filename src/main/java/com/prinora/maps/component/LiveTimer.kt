/*
 * Lifecycle-aware view showing an elapsed-time counter for a LiveRelationship. On resume with a
 * relationship set, it takes startTime from the relationship and posts a LiveTimerUpdater to the
 * executor. It also schedules a LiveTimerTask every 1000 ms, starting immediately. On pause the
 * Timer is cancelled, purged and dropped. The text starts at 00:00:00, and startTime defaults to
 * the creation time.
 */
package com.prinora.maps.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.DependencyContainer
import app.chat.adapter.LiveTimerTask
import app.chat.adapter.LiveTimerUpdater
import app.core.ThreadExecutors
import app.core2.TimeFormatter
import com.prinora.domain.entity.LiveRelationship
import com.prinora.fami.R
import java.util.Timer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LiveTimer(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet), DefaultLifecycleObserver {
    lateinit var counterText: TextView

    val liveClock: ThreadExecutors
    var timer: Timer? = null

    var liveRelationship: LiveRelationship? = null
    var startTime = 0L

    val dateHelper: TimeFormatter

    init {

        liveClock = DependencyContainer.threadExecutors()
        dateHelper = DependencyContainer.timeFormatter()
        startTime = dateHelper.currentMillis()

        // Inflated without a parent and then added, so the layout root's own layout params are
        // ignored and addView gives it default LinearLayout params.
        val view = inflate(context, R.layout.live_timer, null)
        counterText = view.findViewById(R.id.tvCounterText)
        addView(view)

        counterText.text = "00:00:00"

    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        // purge removes the cancelled tasks from the timer's queue before the reference is
        // cleared.
        timer?.let {
            it.cancel()
            it.purge()
        }
        timer = null
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        // With no relationship set, resume starts nothing, so the counter keeps its last text.
        liveRelationship?.let {
            val lifecycle = owner.lifecycle

            this.liveRelationship = it
            startTime = it.started

            liveClock.post(LiveTimerUpdater(this))

            // Each resume creates a new Timer and replaces the reference; onPause is the only
            // place that cancels it.
            timer = Timer()
            timer?.schedule(LiveTimerTask(this), 0 , 1000)

            // Registers this view on the owner's lifecycle from inside its own callback. Adding an
            // observer that is already registered has no further effect.
            lifecycle.addObserver(this)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }


}
