/*
 * Hosts five tab icons, each with a dot and a number badge. It tints the selected tab and keeps
 * badge counts updated from use cases and event-bus events. Outside layout preview, init builds
 * the use cases and subscribes handlers to badge and live-expiry events; every tab gets a click
 * listener that receives the bar. refresh, also run by onResume, pulls the people and alert counts
 * and the live state, and onPause stops the live icon animation. selectedButton gates
 * selectButton, so reselecting the current tab runs nothing.
 */
package com.prinora.maps.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.core2.EventBus
import app.usecase.ClearPeoplePendingBadgeUseCase
import app.usecase.GetMyLocalLiveUseCase
import app.usecase.GetNotSeenLocalAlertsUseCase
import app.usecase.GetPeoplePendingBadgeUseCase
import app.usecase.RemoveMyLiveNotificationUseCase
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.image.dimen.getString as string
import app.chat.adapter.AlertTabClickListener
import app.chat.adapter.BottomNavRefreshHandler
import app.chat.adapter.LiveButtonLambda
import app.chat.adapter.LiveExpiredHandler
import app.chat.adapter.LiveTabClickListener
import app.chat.adapter.MapScreenCallbacks
import app.chat.adapter.MapTabClickListener
import app.chat.adapter.PeopleBadgeChangeHandler
import app.chat.adapter.PeopleTabClickListener
import app.chat.adapter.ProfileTabClickListener
import com.prinora.domain.DidChangePeoplePendingBadge
import com.prinora.domain.DidMarkAlertAsSeen
import com.prinora.fami.R
import com.prinora.maps.DidExpireMyLive

class BottomNavBar(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr) {

    /**
     * Holds the tab icons in init order; highlightButton matches them to a NavButton through each
     * view's tag.
     */
    val buttonIcons: ArrayList<AppCompatImageView> = arrayListOf()

    /**
     * MAP by default, so selecting MAP before any other tab does nothing.
     */
    var selectedButton: NavButton = NavButton.MAP

    var navHelper: MapScreenCallbacks? = null

    /**
     * The setter recolours clButtonsContainer, which is assigned in init, so assignments work only
     * after construction. The SOLID default is stored without running the setter.
     */
    var navBarStyle: NavBarStyle = NavBarStyle.SOLID
        set(value) {
            when (value) {
                NavBarStyle.SOLID -> clButtonsContainer.setBackgroundColor(Color.WHITE)
                NavBarStyle.TRANSPARENT -> clButtonsContainer.setBackgroundColor(Color.TRANSPARENT)
            }
            field = value
        }

    var mapIcon: AppCompatImageView? = null

    var mapDot: AppCompatImageView? = null

    var mapBadge: AppCompatTextView? = null

    var peopleIcon: AppCompatImageView? = null

    var peopleDot: AppCompatImageView? = null

    var peopleBadge: AppCompatTextView? = null

    var liveIcon: AppCompatImageView? = null

    var liveDot: AppCompatImageView? = null

    var liveBadge: AppCompatTextView? = null

    var alertIcon: AppCompatImageView? = null

    var alertDot: AppCompatImageView? = null

    var alertBadge: AppCompatTextView? = null

    var profileIcon: AppCompatImageView? = null

    var profileDot: AppCompatImageView? = null

    var profileBadge: AppCompatTextView? = null

    /**
     * These use cases and eventHelper are assigned only outside edit mode. Calling the observe or
     * refresh methods in a layout preview would throw.
     */
    lateinit var getNotSeenLocalAlertsUseCase: GetNotSeenLocalAlertsUseCase

    lateinit var mapPendingBadge: GetMyLocalLiveUseCase

    lateinit var profileUseCase: ClearPeoplePendingBadgeUseCase
    lateinit var getPeoplePendingBadge: GetPeoplePendingBadgeUseCase

    lateinit var liveIconUseCase: RemoveMyLiveNotificationUseCase

    lateinit var clButtonsContainer: ConstraintLayout

    lateinit var eventHelper: EventBus

    lateinit var liveIconAnimation: AnimationDrawable

    init {
        if (!isInEditMode) {
            // Each use case built here goes through wireTask; mapPendingBadge is taken from the
            // container instead.
            val container = DependencyContainer
            GetNotSeenLocalAlertsUseCase(container.createSessionStore()).also {
                container.wireTask(it)
                getNotSeenLocalAlertsUseCase = it
            }
            ClearPeoplePendingBadgeUseCase(container.userService).also {
                container.wireTask(it)
                profileUseCase = it
            }
            GetPeoplePendingBadgeUseCase(container.userService).also {
                container.wireTask(it)
                getPeoplePendingBadge = it
            }
            mapPendingBadge = container.getMyLocalLiveUseCase()
            RemoveMyLiveNotificationUseCase(container.stateListener, AnalyticsTrackerImpl.getInstance()).also {
                container.wireTask(it)
                liveIconUseCase = it
            }
            eventHelper = container.eventBus
        }
        // Views are looked up right after inflating. The nullable fields let a missing id leave
        // that tab without icon, dot or badge. The exception is ivLive: the cast below needs it to
        // exist and hold an AnimationDrawable.
        inflate(context, R.layout.bottom_nav_bar, this)
        mapIcon = findViewById(R.id.ivMap)
        mapDot = findViewById(R.id.ivMapNotificationDot)
        mapBadge = findViewById(R.id.tvMapNotificationNumber)
        peopleIcon = findViewById(R.id.ivPeople)
        peopleDot = findViewById(R.id.ivPeopleNotificationDot)
        peopleBadge = findViewById(R.id.tvPeopleNotificationNumber)
        liveIcon = findViewById(R.id.ivLive)
        liveDot = findViewById(R.id.ivLiveNotificationDot)
        liveBadge = findViewById(R.id.tvLiveNotificationNumber)
        alertIcon = findViewById(R.id.ivAlert)
        alertDot = findViewById(R.id.ivAlertNotificationDot)
        alertBadge = findViewById(R.id.tvAlertNotificationNumber)
        profileIcon = findViewById(R.id.ivProfile)
        profileDot = findViewById(R.id.ivProfileNotificationDot)
        profileBadge = findViewById(R.id.tvProfileNotificationNumber)
        clButtonsContainer = findViewById(R.id.clButtonsContainer)
        mapIcon?.setTag(NavButton.MAP)
        mapIcon?.let { buttonIcons.add(it) }
        peopleIcon?.tag = NavButton.PEOPLE
        peopleIcon?.let { buttonIcons.add(it) }
        liveIcon?.tag = NavButton.LIVE
        liveIcon?.let { buttonIcons.add(it) }
        alertIcon?.tag = NavButton.ALERT
        alertIcon?.let { buttonIcons.add(it) }
        profileIcon?.tag = NavButton.PROFILE
        profileIcon?.let { buttonIcons.add(it) }
        liveIconAnimation = ((liveIcon?.drawable) as AnimationDrawable)
        if (!isInEditMode) {
            // Subscriptions are keyed by the event class's simple name, with this bar as the
            // owner.
            eventHelper.subscribe(this, DidChangePeoplePendingBadge::class.java.simpleName, PeopleBadgeChangeHandler(this))
            eventHelper.subscribe(this, DidMarkAlertAsSeen::class.java.simpleName, BottomNavRefreshHandler(this))
            eventHelper.subscribe(this, DidExpireMyLive::class.java.simpleName, LiveExpiredHandler(this))
        }
        // Click listeners are set even in edit mode, and each receives the bar itself.
        mapIcon?.setOnClickListener(MapTabClickListener(this))
        peopleIcon?.setOnClickListener(PeopleTabClickListener(this))
        liveIcon?.setOnClickListener(LiveTabClickListener(this))
        alertIcon?.setOnClickListener(AlertTabClickListener(this))
        profileIcon?.setOnClickListener(ProfileTabClickListener(this))
    }

    /**
     * Maps each tab to its number badge; the result is null when that view was not found in the
     * layout.
     */
    fun getBadgeView(button: NavButton) : AppCompatTextView? {
        return when (button) {
            NavButton.MAP -> mapBadge
            NavButton.PEOPLE -> peopleBadge
            NavButton.LIVE -> liveBadge
            NavButton.ALERT -> alertBadge
            NavButton.PROFILE-> profileBadge
        }
    }

    /**
     * Tints every icon: the selected one white for LIVE or green otherwise, and the rest
     * icon_disabled. Each drawable is tinted and then set back on the same view.
     */
    fun highlightButton(buttonType: NavButton) {
        selectedButton = buttonType
        buttonIcons.forEach { button ->
            if (button.tag == buttonType) {
                val drawable = button.drawable
                DrawableCompat.setTint(
                    drawable,
                    ContextCompat.getColor(
                        context,
                        buttonType.takeIf { it == NavButton.LIVE }?.let { R.color.primary_white } ?: R.color.primary_green
                    )
                )
                button.setImageDrawable(drawable)
            } else {
                val drawable = button.drawable
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.icon_disabled))
                button.setImageDrawable(drawable)
            }
        }
    }

    fun observeAlertsBadge() {
        // The use case passes the unseen alert count to this lambda, which writes it into the
        // alert badge.
        getNotSeenLocalAlertsUseCase { count: Int ->
            setNotificationCount(this, NavButton.ALERT, count)
        }
    }

    fun observePeopleBadge() {
        getPeoplePendingBadge { count: Long ->
            setNotificationCount(this, NavButton.PEOPLE, count.toInt())
        }
        // Also updates the alert badge, so one call covers both badges; the Long people count is
        // narrowed with toInt.
        observeAlertsBadge()
    }

    /**
     * Stopping leaves the current frame showing, so frame 0 is selected to restore the first
     * frame.
     */
    fun resetLiveAnimation() {
        liveIconAnimation.stop()
        liveIconAnimation.selectDrawable(0)
    }

    /** Selects a tab whose screen is already shown, so no tab action runs. */
    fun selectButton(button: NavButton) = selectButton(this, button) {}

    val mLiveIconAnimation get() = liveIconAnimation

    /** Counts the people and alert badges again, and animates the live tab while my live is on. */
    fun refresh() {
        observePeopleBadge()
        // The local live state is handed to a LiveButtonLambda built around this bar.
        mapPendingBadge { live -> LiveButtonLambda(this).invoke(live) }
    }

    fun onResume() = refresh()

    fun onPause() = resetLiveAnimation()

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; a tab whose dot view was not found is skipped.
     */
    fun setDotVisibility(button: NavButton, visibility: Int) {
        when (button) {
            NavButton.MAP -> mapDot?.visibility = visibility
            NavButton.PEOPLE -> peopleDot?.visibility = visibility
            NavButton.LIVE -> liveDot?.visibility = visibility
            NavButton.ALERT -> alertDot?.visibility = visibility
            NavButton.PROFILE -> profileDot?.visibility = visibility
        }
    }

    enum class NavButton {
        MAP, PEOPLE, LIVE, ALERT, PROFILE
    }

    enum class NavBarStyle {
        SOLID, TRANSPARENT
    }

    companion object {
        const val DEFAULT_ZERO = 0

        /**
         * Hides the tab's dot and shows the count instead. Below 1 the badge is hidden and
         * cleared, 1 to 99 shows the number, and above 99 shows the
         * bottom_nav_bar_max_notifications string. For example, 0 hides the badge, 42 shows "42"
         * and 150 shows the max text.
         */
        @JvmStatic
        fun setNotificationCount(bottomNavBar: BottomNavBar, section: NavButton, count: Int): Unit =
            with(bottomNavBar) {
                setDotVisibility(section, View.GONE)
                getBadgeView(section)?.also { badge ->
                    when {
                        count < 1 -> {
                            badge.visibility = View.GONE
                            badge.text = ""
                        }
                        count <=99 -> {
                            badge.visibility = View.VISIBLE
                            badge.text = count.toString()
                        }
                        else -> {
                            badge.visibility = View.VISIBLE
                            badge.text = string(R.string.bottom_nav_bar_max_notifications)
                        }
                    }
                }
            }

        /**
         * Acts only on a tab other than the selected one. highlightButton updates selectedButton
         * first, then action runs, then the tab's dot and badge are hidden.
         */
        @JvmStatic
        fun selectButton(bottomNavBar: BottomNavBar, button: NavButton, action: () -> Unit) =
            with(bottomNavBar) {
                if (selectedButton != button) {
                    highlightButton(button)
                    action()
                    setDotVisibility(button, View.GONE)
                    getBadgeView(button)?.visibility = View.GONE
                }
            }
    }
}
