package app.utils

import android.graphics.Color
import android.view.View
import android.view.Window

/** Lays the screen out under a see-through status bar; FitSystemWindowsIgnoreTopFrameLayout keeps content clear of the rest. */
@Suppress("DEPRECATION")
fun Window.setupStatusBar() {
    statusBarColor = Color.TRANSPARENT
    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
}
