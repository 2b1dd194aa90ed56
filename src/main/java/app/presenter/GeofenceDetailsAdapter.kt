package app.presenter

import app.nav.state.AddPeopleView

/**
 * Declares no members of its own; all behaviour comes from BasePresenter2.
 */
class GeofenceDetailsAdapter() : BasePresenter2<AddPeopleView, ProfileEditView>()
