package app.nav.state

/**
 * A screen that starts from an input value of type I, read once by its presenter.
 */
interface InputContract<I> : AddPeopleView {
    val fragmentName: String

    val input: I
}
