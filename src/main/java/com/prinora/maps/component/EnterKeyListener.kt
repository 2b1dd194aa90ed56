/*
 * Runs a callback when Enter or the D-pad centre key is pressed down, and consumes that event.
 */
package com.prinora.maps.component

import android.view.KeyEvent
import android.view.View

class EnterKeyListener(
    private val action: () -> Unit
) : View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    action()
                    return true
                }
                else -> Unit
            }
        }
        // Key-up events and all other keys fall through, so the view handles them as usual.
        return false
    }
}
