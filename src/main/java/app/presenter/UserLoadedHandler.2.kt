/*
 * Once the user loads, fetches all remote relationships through a LoadRelationshipsCallback
 * wrapping ShowRetryAction; the loaded user itself is not read.
 */
package app.presenter

import com.prinora.domain.entity.MyUser
import app.usecase.LoadRelationshipsCallback

internal class UserLoadedHandler(val owner: PasswordPresenter) : Function1<MyUser, Unit>
{
    override fun invoke(myUser: MyUser)
    {
        val getAllUseCase = owner.getAllRemoteRelationshipsUseCase
        val loadRelationshipsCallback = LoadRelationshipsCallback(getAllUseCase, ShowRetryAction(this))
        getAllUseCase.execute(null, loadRelationshipsCallback)
    }
}
