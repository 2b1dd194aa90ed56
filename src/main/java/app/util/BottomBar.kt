package app.util

import app.navigation.view.BooleanCallbackView

/** Brings the navigator's bottom bar back, with no callback. */
fun BooleanCallbackView.callDefault() = setOnToggle { _, _ -> }
