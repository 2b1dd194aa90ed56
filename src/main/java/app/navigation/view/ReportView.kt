package app.navigation.view

import app.presenter.ProfileEditView

/**
 * onReportSent is its only addition to activity, navigation and profile-edit operations.
 */
interface ReportView : ActivityView, Navigator, ProfileEditView {
    fun onReportSent()
}
