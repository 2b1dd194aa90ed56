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
import app.base.c
import app.base.d
import app.base.m

class LiveTimer(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet), d {
    lateinit var counterText: TextView

    val liveClock: ThreadExecutors
    var timer: Timer? = null

    private var liveRelationship: LiveRelationship? = null
    var startTime = 0L

    val dateHelper: TimeFormatter

    init {

        liveClock = DependencyContainer.threadExecutors()
        dateHelper = DependencyContainer.timeFormatter()
        startTime = dateHelper.currentMillis()

        // Inflated without a parent, so the root's XML layout params are ignored and addView gives
        // it LinearLayout defaults.
        val view = inflate(context, R.layout.live_timer, null)
        counterText = view.findViewById(R.id.tvCounterText)
        addView(view)

        // Shown until the first tick replaces it.
        counterText.text = "00:00:00"

    }

    override fun d(owner: m?) {
        c.b(this, owner)
    }

    /**
     * Cancels and purges the timer, then clears it so a later call can schedule a fresh one.
     */
    override fun i(owner: m) {
        timer?.let {
            it.cancel()
            it.purge()
        }
        timer = null
    }

    override fun g(owner: m?) {
        c.a(this, owner)
    }

    /**
     * Does nothing while liveRelationship is null. Otherwise startTime becomes its started value,
     * replacing the time read at construction.
     */
    override fun a(owner: m) {
        liveRelationship?.let {
            val lifecycle = owner.g()

            this.liveRelationship = it
            startTime = it.started

            liveClock.post(LiveTimerUpdater(this))

            timer = Timer()
            // First tick runs at once, then every 1000 ms on the Timer's own thread.
            timer?.schedule(LiveTimerTask(this), 0 , 1000)

            lifecycle.a(this)
        }
    }

    override fun j(owner: m?) {
        c.e(this, owner)
    }

    override fun o(owner: m?) {
        c.f(this, owner)
    }


}
