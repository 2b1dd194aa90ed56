package app.dialog

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import app.externalevents.PermissionHelper
import com.prinora.fami.R
import com.prinora.maps.navigator.BaseNavigatorImpl

/**
 * Asks for the location permission the map needs: the system's request the first time, the
 * app's settings after that.
 */
class PermissionDialog(
    private val navigator: BaseNavigatorImpl,
    permissionHelper: PermissionHelper,
    private val firstTime: Boolean
) : Dialog(navigator) {

    var transitionReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val button = if (firstTime) {
            context.getString(R.string.map_permission_dialog_allow) to View.OnClickListener {
                dismiss()
                navigator.requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        } else {
            context.getString(R.string.ppv_permission_go_button) to View.OnClickListener {
                dismiss()
                navigator.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", navigator.packageName, null)))
            }
        }
        setMessageContent(context.getString(R.string.ppv_permission_fail_title),
                context.getString(R.string.map_foreground_permission_missing), button)
    }
}
