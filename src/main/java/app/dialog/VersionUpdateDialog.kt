/*
 * Builds a version-update prompt as a PermissionCard whose title, message and button texts depend
 * on mandatory. The card's accept and refuse are forwarded to onOkButton and onCancelButton, each
 * receiving this dialog, so the caller decides what happens next. onCreate then makes a mandatory
 * prompt non-cancelable.
 */
package app.dialog

import android.view.View
import android.os.Bundle
import app.chat.adapter.PermissionCard
import com.prinora.fami.R
import com.prinora.maps.navigator.BaseNavigatorImpl

class VersionUpdateDialog(
    navigator: BaseNavigatorImpl,
    private val mandatory: Boolean,
    private val onOkButton: (BaseNavigatorDialog) -> Unit,
    private val onCancelButton: (BaseNavigatorDialog) -> Unit,
    private val version: String?
) : BaseNavigatorDialog(navigator) {
    override fun createView(): View {
        val permissionCard = PermissionCard(context)
        // Only the recommended message is formatted with version; the mandatory texts never use
        // it, so a null version affects only the optional prompt.
        if(mandatory){
            permissionCard.setTitle(context.getString(R.string.app_versions_mandatory_title_default))
            permissionCard.setMessage(context.getString(R.string.app_versions_mandatory_description_default))
            permissionCard.setAcceptText(context.getString(R.string.app_versions_mandatory_button_title))
            permissionCard.setRefuseText(context.getString(R.string.app_versions_mandatory_button_exit))
        } else {
            permissionCard.setTitle(context.getString(R.string.app_versions_recommended_title_default))
            permissionCard.setMessage(context.getString(R.string.app_versions_recommended_description_default, version))
            permissionCard.setAcceptText(context.getString(R.string.app_versions_recommended_right_button_title))
            permissionCard.setRefuseText(context.getString(R.string.common_cancel))
        }
        permissionCard.setIcon(iconRes = R.drawable.ic_generic_warning)
        // Both callbacks receive the dialog itself rather than the card, so the caller can dismiss
        // or keep it.
        permissionCard.callback = object : PermissionCard.PermissionCardListener {
            override fun onRefuse() {
                onCancelButton.invoke(this@VersionUpdateDialog)
            }

            override fun onAccept() {
                onOkButton.invoke(this@VersionUpdateDialog)
            }
        }
        return permissionCard
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancelable is the inverse of mandatory: an optional update can be closed with back or an
        // outside touch, while a mandatory one ignores both and leaves only the card's buttons.
        setCancelable(!mandatory)
    }
}
