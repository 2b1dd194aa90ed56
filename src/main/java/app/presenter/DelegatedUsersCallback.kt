package app.presenter

import app.usecase.GetLocalUsersUseCase
import com.prinora.domain.entity.MyUser

/** The management header's user: loads the users the subscription is shared with, to list them below the user. */
typealias SubscriptionHeaderCallback = DelegatedUsersCallback

class DelegatedUsersCallback(val presenter: SubscriptionManagementFragment) : (MyUser) -> Unit {
    override fun invoke(myUser: MyUser) {
        val delegatedUsers = presenter.liveDataHelper.premiumData().premiumState.value!!.delegatedUserIds
        presenter.membersView.execute(GetLocalUsersUseCase.RequestValues(delegatedUsers.map { it.userId }),
            UsersLoadedHandler(this, myUser, delegatedUsers))
    }
}
