package app.presenter

import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.UserId

/**
 * Keeps the local user on the group details presenter and shows the group's actions to an admin of
 * the group.
 */
class AdminCheckHandler(private val relationship: Relationship, private val presenter: GroupDetailsPresenter) : (MyUser) -> Unit {
    override fun invoke(myUser: MyUser) {
        presenter.myUser = myUser
        if (myUser.id?.let { relationship.isFamiAdmin(UserId(it)) } == true) {
            presenter.view.showRetry()
        }
    }
}
