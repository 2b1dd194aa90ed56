package app.util

import app.image.dimen.getFormattedString
import app.image.dimen.getString2
import app.nav.state.BaseView
import com.prinora.domain.exceptions.WithoutConnectivityException
import com.prinora.domain.exceptions.WolaException
import com.prinora.fami.R

/** A warning's title and the detail under it. */
class WarningMessage(val title: String, val subtitle: String?)

/** The warning for an error: no connection, a server error with its code, or any other with its message. */
fun Throwable.getWarningMessage(): WarningMessage = when (this) {
    is WithoutConnectivityException -> WarningMessage(getString2(R.string.no_internet), null)
    is WolaException -> WarningMessage(getFormattedString(R.string.error_generic_code, errorCode.ordinal), message)
    else -> WarningMessage(getString2(R.string.error_generic_default), localizedMessage)
}

/** The generic error message, for a failure with nothing more particular to tell. */
fun BaseView.showGenericError() = showMessageRes(R.string.error_generic_default)
