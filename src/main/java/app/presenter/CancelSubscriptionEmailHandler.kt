/*
 * Takes a loaded user and sends the subscription-cancellation email through the fragment's account
 * service. The body is formatted with the user's msisdn, or with an empty string when it is null.
 */
package app.presenter

import app.image.dimen.getFormattedString
import com.prinora.domain.entity.MyUser
import com.prinora.fami.R

class CancelSubscriptionEmailHandler(val presenter: SubscriptionManagementFragment) : (MyUser) -> Unit {
    override fun invoke(user: MyUser) {
        presenter.accountService.sendEmail(
            "support@company.example", getFormattedString(
                R.string.subscription_modal_cancel_subscription_email,
                user.msisdn?.value ?: ""
            )
        )
    }
}
