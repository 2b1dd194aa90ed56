package app.navigation.view

import androidx.appcompat.app.AppCompatActivity

/**
 * Screen-level operations a presenter asks of its host; activity exposes the underlying
 * AppCompatActivity.
 */
interface ActivityView {
    fun getActivity(): AppCompatActivity

    fun getStringRes(id: Int): String

    fun getFormattedString(id: Int, vararg args: Any): String

    fun finishScreen()

    fun hideLoading()

    fun hideKeyboard()

    fun onResumeView()

    fun showToast(message: String?)

    fun addPermissionListener(permissionListener: PermissionListener)

    fun requestPermissions(vararg permissions: String)

    fun removePermissionListener(permissionListener: PermissionListener)
}
