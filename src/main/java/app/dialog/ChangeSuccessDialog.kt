package app.dialog

import android.content.Context
import com.prinora.fami.R

/** Tells the user that the new password is saved. */
fun ChangeSuccessDialog(context: Context) = InfoDialog(
    context, R.string.change_password_title_correct, null, R.string.change_password_success_message, null, null, null, R.string.common_ok
)
