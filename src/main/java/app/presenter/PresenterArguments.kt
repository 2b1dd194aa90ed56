package app.presenter

import android.os.Bundle

/** The arguments of the presenter's screen, read as the callbacks name them. */
val BasePresenter<*, *>.viewArguments: Bundle? get() = getViewArguments2()
