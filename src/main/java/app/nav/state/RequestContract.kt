/*
 * The calls that a presenter makes on the sharing-request card to show each sharing or request
 * state. Every call passes the times and names already formatted as text.
 */
package app.nav.state

/**
 * What RequestContract's presenter asks of its screen.
 */
interface RequestContract : BaseView {
    fun showSelectTime(name: String)
    fun showSharingStop(sharingTime: String, untilTime: String, showEdit: Boolean)
    fun showRequestReceived(timeRequest: String, timeRequestOwnerName: String, untilTime: String)
    fun showSharingJoin(sharingTime: String, untilTime: String)
    fun showRequestSent(timeRequest: String, timeRequestOwnerName: String, untilTime: String)
    fun showSharingWithRequest(sharingTime: String, timeRequest: String, timeRequestOwnerName: String, untilTime: String)
    fun showIncomingRequest(sharingTime: String, timeRequest: String, timeRequestOwnerName: String, untilTime: String)
    fun resetCardPosition()
    /**
     * The default does nothing, so a screen only implements this if it shows the title.
     */
    fun showSelectedTimeTitle(name: String) {}
    /**
     * By default, showing the pause prompt just resets the card position.
     */
    fun showPausePrompt() = resetCardPosition()
}
