package app.navigation.view

import app.presenter.ProfileEditView

/**
 * onReportSent and close (the request screen closes) are its only additions to activity,
 * navigation and profile-edit operations.
 */
interface ReportView : ActivityView, Navigator, ProfileEditView {
    fun onReportSent()

    fun close()
}
