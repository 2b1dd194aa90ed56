/*
 * A dialog with a message that gives the reason for reading contacts. Cancel only closes it. OK
 * closes it and then asks the activity for the READ_CONTACTS permission through PermissionHelper.
 */
package app.nav.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import app.dialog.setMessageContent
import app.externalevents.PermissionHelper
import com.prinora.fami.R

/**
 * Says why the app reads the contacts; OK closes it and asks for the permission.
 */
class ContactPermissionDialog(private val activity: Activity, private val permissionHelper: PermissionHelper) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMessageContent(null, context.getString(R.string.contact_permission_reason),
            context.getString(R.string.common_cancel) to View.OnClickListener { dismiss() },
            context.getString(R.string.common_ok) to View.OnClickListener {
                // The dialog is closed first, and then the permission request is made on the
                // activity passed in.
                dismiss()
                permissionHelper.requestPermissions(activity, Manifest.permission.READ_CONTACTS)
            })
    }
}
