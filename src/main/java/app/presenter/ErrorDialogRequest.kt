package app.presenter

/**
 * A save callback whose relationship opens on the map once the limit check allows it
 * (ErrorDialogAction, LocationRequestAction): the search presenter and the relationship's id.
 */
interface ErrorDialogRequest {
    val presenter: SearchPresenter
    val tag: String
}

/** SaveCallback's name for the same step as MemberSaveCallback's. */
typealias LocationRequestAction = ErrorDialogAction
