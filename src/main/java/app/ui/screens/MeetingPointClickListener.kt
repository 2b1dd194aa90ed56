/*
 * Handles the save (0) and cancel (1) buttons of MeetingPointNameView through SafeZonePresenter.
 * Both hide the keyboard first. If the screen received an existing safe zone, save posts a rename
 * event on the event bus and navigates back, and cancel just navigates back. Without a zone, both
 * finish through MeetingPointNavigator.finishWithName, with the typed name or null.
 */
package app.ui.screens

import app.navigation.view.MeetingPointNavigator
import android.view.View
import app.ui.screens.SafeZoneView
import app.presenter.BasePresenter
import app.presenter.SafeZonePresenter
import app.core2.Event
import app.core2.EventBus
import app.util.navigateBack
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.maps.WriteGeofenceEditRepositoryName

class MeetingPointClickListener(private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val fragment = target as MeetingPointNameView
                val presenter = fragment.presenter as SafeZonePresenter
                val safeZoneName = (presenter.view as SafeZoneView).getSafeZoneName().orEmpty()
                (presenter.navigator as MeetingPointNavigator).hideKeyboard()

                // A non-null safe zone means an existing zone is being renamed, so the name goes
                // out as an event instead of a finish result.
                if ((presenter.view as SafeZoneView).getSafeZone() != null) {
                    presenter.eventBus.post(WriteGeofenceEditRepositoryName(ShortSafeZoneName(safeZoneName)))
                    presenter.navigator.navigateBack()
                } else {
                    // A trimmed empty name is reported as null rather than as an empty name.
                    if (safeZoneName.length > 0) {
                        (presenter.navigator as MeetingPointNavigator).finishWithName(safeZoneName)
                    } else {
                        (presenter.navigator as MeetingPointNavigator).finishWithName(null)
                    }
                }
            }
            1 -> {
                val fragment = target as MeetingPointNameView
                val presenter = fragment.presenter as SafeZonePresenter
                (presenter.navigator as MeetingPointNavigator).hideKeyboard()
                if ((presenter.view as SafeZoneView).getSafeZone() != null) {
                    presenter.navigator.navigateBack()
                } else {
                    (presenter.navigator as MeetingPointNavigator).finishWithName(null)
                }
            }
            else -> throw KotlinNullPointerException()
        }
    }
}

/**
 * A shorthand for the presenter's event bus.
 */
private val BasePresenter<*, *>.eventBus: EventBus get() = getEventBus()

/** Hands the event to its subscribers, which listen under the event's class name. */
private fun EventBus.post(event: Event) = register(event.javaClass.simpleName, event)

/**
 * This overload takes the wrapper and passes name.short to the event's own constructor.
 */
private fun WriteGeofenceEditRepositoryName(name: ShortSafeZoneName) = WriteGeofenceEditRepositoryName(name.short)
