/*
 * Activity-level services a screen can ask of its host: strings, the keyboard, a restart, app
 * settings, going back, and permission requests. Listeners for the ask-again and never-ask-again
 * cases are registered separately.
 */
package app.navigation.view

import androidx.appcompat.app.AppCompatActivity

interface ActivityView {
    fun getActivity(): AppCompatActivity

    fun getStringRes(id: Int): String

    fun getFormattedString(id: Int, vararg args: Any): String

    fun hideKeyboard()

    fun restartApp()

    fun showKeyboard()

    fun openAppSettings()

    fun goBack(backStackName: String?)

    fun setAskAgainListener(permissionListener: PermissionListener)

    fun requestPermissions(vararg permissions: String)

    fun setNeverAskAgainListener(permissionListener: PermissionListener)
}
