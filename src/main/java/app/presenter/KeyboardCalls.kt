package app.presenter

import app.navigation.view.ActivityView

/** Closes the soft keyboard. */
fun ActivityView.dismissKeyboard() = hideKeyboard()
