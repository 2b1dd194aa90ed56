package app.navigation.view

/**
 * The host of the meeting point screens; it closes with the chosen place's name, or none.
 */
interface MeetingPointNavigator : ActivityView {
    fun finishWithName(name: String?)
}
