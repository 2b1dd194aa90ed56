/*
 * Handles the result of creating a group. Failures hide loading and either open the premium
 * upgrade screen for quota limits or show a generic error. Success records the member count,
 * deletes the temporary avatar, and shows the created group, setting the group time first when one
 * was chosen.
 */
package app.presenter

import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.isQuotaLimit
import app.util.showPremiumUpgradeFragment
import com.prinora.domain.entity.Relationship
import com.prinora.fami.R

class RelationshipSaveCallback(val presenter: CreateGroupPresenter) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        if (exception.isQuotaLimit()) {
            exception.showPremiumUpgradeFragment(presenter.navigator)
        } else {
            presenter.view.showMessageRes(R.string.error_generic_default)
        }
    }

    override fun onSuccess(response: Relationship) {
        // Records the member list size plus one; three listed members record 4.
        presenter.logger.setProperty(Tracker.LogLevel.GROUP_MEMBERS, response.mMemberList.size + 1)
        presenter.profileAvatarHelper.deleteTempAvatar()
        val groupTime = presenter.groupTime
        if (groupTime != null) {
            presenter.groupTimeUseCase.setGroupTime(response.id, groupTime, true, RelationshipCreatedCallback(this, response))
        } else {
            presenter.view.hideLoading()
            presenter.navigator.showGroupCreated(response)
        }
    }
}
