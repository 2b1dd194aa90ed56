/*
 * Renders a map-details widget that shows a wola's timer as a circular arc, a remaining-time label
 * or an infinity icon, and an optional request bubble. The constructor copies the wola's active
 * flags and calls refresh. refresh takes the duration and finish time from the active wola or from
 * its pending time request, then rebuilds the icon's children from them. getTimeArc draws into a
 * new bitmap, using the sweep that getTimeAngle works out. refreshTask runs on handler, which
 * refreshHandler exposes; it reruns refresh each minute until the finish is within five seconds,
 * then fires timerWolaFinishedCallback.
 */
package app.map.details.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.image.dimen.getColor
import app.image.dimen.getDimension2
import app.util.setWolaFont
import com.prinora.domain.entity.Wola
import com.prinora.domain.entity.WolaMember
import com.prinora.fami.R

/**
 * With a null wola both times stay null, so the arc sweeps 0 degrees, the infinity icon stands in
 * for the label and no bubble appears.
 */
class TimerWolaWidget(context: Context, private val wola: Wola?): MapWidget(context, context.resources.getString(R.string.timer_wola_widget_title)) {

    val timeSource = DependencyContainer.timeFormatter
    private val wolaChecker = DependencyContainer.permissions
    /**
     * Timer length in milliseconds; null when the wola or its pending request has no duration,
     * which the label shows as the infinity icon.
     */
    var durationMillis: Long? = null
    /**
     * Finish moment on the same clock as timeSource.currentMillis(), taken from finishTo or from
     * the pending request's expired time.
     */
    private var finishTimeMillis: Long? = null
    /**
     * Handler() with no arguments binds to the looper of the thread that constructs the widget;
     * refreshTask reposts itself on it.
     */
    private val handler = Handler()
    /**
     * Lets callers post or cancel refreshTask on the same handler that the task reposts to.
     */
    val refreshHandler: Handler get() = handler
    /** When the timer shown began: its finish less its duration, null while either is unknown. */
    val startTimeMillis: Long? get() = durationMillis?.let { duration -> finishTimeMillis?.minus(duration) }

    private lateinit var mFlPendingTimeRequest: FrameLayout
    private lateinit var mTvPendingRequestText: TextView

    /**
     * Invoked by refreshTask once the finish time is unknown or no more than five seconds away.
     */
    var timerWolaFinishedCallback: (() -> Unit)? = null

    /**
     * Runs after the property initializers above. wolaActive and iAmActive must be set before
     * refresh, because getTimeArc reads both for the dash style and getTimeAngle reads wolaActive
     * to decide whether a sweep is drawn.
     */
    init {
        wola?.also {
            wolaActive = it.isActive
            iAmActive = it.myStatus == WolaMember.Status.CONFIRMED
        }

        refresh()
    }

    /**
     * Returns the sweep in degrees for getTimeArc. When the wola is active or
     * wolaChecker.isFamiAdmin(wola) is false, a timed wola gets the remaining fraction as a
     * negative, counter-clockwise sweep. Example: duration 60 min with 15 min elapsed gives step =
     * 60/15 = 4, angle = 90 and result -270, three quarters left. Past the finish the sweep is 0,
     * with no duration it is a full 360, and in every other case it is 0.
     */
    private fun getTimeAngle(): Float {
        val now = timeSource.currentMillis()
        return when {
            wola != null && durationMillis != null && (wolaActive || !wolaChecker.isFamiAdmin(wola)) -> {
                val finishTime = finishTimeMillis!!
                val startTime = finishTime - durationMillis!!
                if (now <= finishTime) {
                    // remaining time, drawn as a counter-clockwise sweep
                    val step = (finishTime - startTime).toFloat() / (now - startTime)
                    val angle = 360f / step
                    -1 * (360f - angle)
                } else 0f
            }
            wola != null && durationMillis == null && (wolaActive || !wolaChecker.isFamiAdmin(wola)) -> 360f
            else -> 0f
        }
    }

    /**
     * Each call builds a new transparent square bitmap sized by map_details_widgets_size, so every
     * refresh draws on a clean image.
     */
    private fun getTimeArc(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            resources.getDimensionPixelOffset(R.dimen.map_details_widgets_size),
            resources.getDimensionPixelOffset(R.dimen.map_details_widgets_size),
            Bitmap.Config.ARGB_8888
        )

        val mCanvas = Canvas(bitmap)

        val paint = Paint().apply {
            isAntiAlias = true
            strokeWidth = resources.getDimension(R.dimen.map_details_timer_stroke_size)
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
        }

        mCanvas.drawARGB(0, 0, 0, 0)
        paint.color = getColor(R.color.colorPrimary)
        // The stroke is dashed whenever the wola or the user's membership is inactive, and solid
        // only when both are active.
        if (!iAmActive || !wolaActive) paint.pathEffect = DashPathEffect(floatArrayOf(5f, 17f), 0f)
        // Insetting the oval by half the stroke width keeps the thick stroke inside the bitmap
        // instead of clipping it at the edges.
        val padding = paint.strokeWidth / 2
        // Android angles run clockwise from 3 o'clock, so 270 starts the arc at the top; negative
        // sweeps from getTimeAngle run counter-clockwise.
        mCanvas.drawArc(
            RectF(padding, padding, mWidgetSize - padding, mWidgetSize - padding),
            270f, getTimeAngle(),
            false, paint
        )
        return bitmap
    }

    /**
     * Builds the white-backed container that refresh fills with the arc, the label and the
     * infinity icon.
     */
    override fun createIcon() {
        mWidgetIcon = FrameLayout(context)
        mWidgetIcon.id = R.id.mapDetailWidgetIcon
        mWidgetIcon.setBackgroundResource(R.drawable.wola_widget_white_bg)
        addView(mWidgetIcon)
        applyConstraints()
    }

    override fun refresh() {
        // Clears the previous arc, label, icon and bubble so repeated refreshes don't stack children.
        mWidgetIcon.removeAllViews()
        // The bubble exists only after a refresh that saw a pending request, so this check keeps
        // an unassigned lateinit from being read.
        if (::mFlPendingTimeRequest.isInitialized) removeView(mFlPendingTimeRequest)

        // An active wola shows its own timer. An inactive one shows its pending time request, and
        // both fields become null when there is none.
        wola?.also {
            if (wolaActive) {
                durationMillis = it.duration
                finishTimeMillis = it.finishTo
            } else {
                durationMillis = it.pendingTimeRequest?.duration
                finishTimeMillis = it.pendingTimeRequest?.expired
            }
        }

        // The arc image is added first so that the label added next draws on top of it.
        mWidgetIcon.addView(
            ImageView(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(mWidgetSize, mWidgetSize)
                setImageBitmap(getTimeArc())
            }
        )

        mWidgetIcon.addView(
            TextView(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(mWidgetSize, mWidgetSize)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.map_details_timer_text_size))
                setWolaFont()
                setTypeface(typeface, Typeface.BOLD)
                // With a duration, the label is the formatted span from now to the finish, or
                // "0:00" if the finish is unknown. Without one, the infinity icon is added inside
                // this apply, before the TextView itself is added, so it lies beneath an empty
                // label.
                text = if (durationMillis != null) finishTimeMillis?.let {
                    timeSource.formatInterval(timeSource.currentMillis(), it)
                } ?: "0:00" else {
                    mWidgetIcon.addView(
                        ImageView(context).apply {
                            layoutParams = ConstraintLayout.LayoutParams(mWidgetSize, mWidgetSize)
                            setImageResource(R.drawable.ic_infinity)
                            val padding = getDimension2(R.dimen.default_margin).toInt()
                            setPadding(padding, padding, padding, padding)
                        }
                    )
                    ""
                }
            }
        )

        // The bubble is added to this widget rather than to the icon container, so it can sit at
        // the widget's top-end corner; its text is always "1".
        if (wola?.pendingTimeRequest != null && wola.myStatus != WolaMember.Status.DISABLED) {
            mFlPendingTimeRequest = FrameLayout(context)
            mFlPendingTimeRequest.id = R.id.mdwUnreadBubble
            mFlPendingTimeRequest.setBackgroundResource(R.drawable.wola_widget_unread_message_bg)
            addView(mFlPendingTimeRequest)

            val constraintSet = ConstraintSet()
            // Target 0 is ConstraintSet.PARENT_ID, so the bubble is pinned to this layout's top
            // and end edges.
            constraintSet.connect(mFlPendingTimeRequest.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            constraintSet.connect(mFlPendingTimeRequest.id, ConstraintSet.END, 0, ConstraintSet.END)
            constraintSet.constrainWidth(mFlPendingTimeRequest.id, resources.getDimensionPixelOffset(R.dimen.mdw_unread_message_bubble))
            constraintSet.constrainHeight(mFlPendingTimeRequest.id, resources.getDimensionPixelOffset(R.dimen.mdw_unread_message_bubble))
            constraintSet.applyTo(this)

            mTvPendingRequestText = TextView(context)
            mTvPendingRequestText.setWolaFont()
            mTvPendingRequestText.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mTvPendingRequestText.setTextColor(Color.WHITE)
            mTvPendingRequestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.mdw_unread_message_text_size))
            mTvPendingRequestText.text = "1"
            mTvPendingRequestText.includeFontPadding = false
            mTvPendingRequestText.gravity = Gravity.CENTER
            mFlPendingTimeRequest.addView(mTvPendingRequestText)

            // The raised elevation casts a shadow and draws the bubble above siblings that have
            // lower elevation.
            ViewCompat.setElevation(mFlPendingTimeRequest, getDimension2(R.dimen.shadow_elevation))
        }
    }

    /**
     * Nothing in this class makes the first post; a caller does it through refreshHandler. Each
     * run rebuilds the views and reposts itself a minute later while more than 5000 ms remain.
     * With 4 s left, or with no finish time, the loop ends and the callback fires once.
     */
    val refreshTask = object: Runnable {
        override fun run() {
            refresh()
            if (finishTimeMillis != null && finishTimeMillis!! - timeSource.currentMillis() > 5000) { // 5 sec - tolerance
                // check again in a minute
                handler.postDelayed(this, 1000 * 60)
            } else {
                AnalyticsTrackerImpl.getInstance().logMessage("TimerWolaWidget", "Timer animation finished, invoking finish callback")
                timerWolaFinishedCallback?.invoke()
            }
        }
    }
}
