/*
 * Hides SearchPresenter's loading indicator, then turns a limit check result into navigation.
 * Allowed opens people selection, the freemium limit opens the freemium no-premium screen, and an
 * upgrade limit opens the upgrade screen with its reason.
 */
package app.presenter

import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult

internal class LimitResultHandler(private val presenter: SearchPresenter) : (LimitResult) -> Unit {
    override fun invoke(response: LimitResult) {
        presenter.view.hideLoading()
        when (response) {
            LimitAllowed -> presenter.navigator.startPeopleSelection()
            LimitNotAllowedFreemium -> presenter.navigator.startNoPremiumFreemium()
            is LimitNotAllowedUpgrade -> presenter.navigator.startNoPremiumUpgrade(response.reason)
        }
    }

}
