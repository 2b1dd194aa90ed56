package app.presenter

import app.image.loader.ValueCallback
import app.usecase.SendVerificationCodeUseCase
import com.prinora.domain.entity.MyUser

class MyUserHandler(val presenter: VerificationPresenter) : Function1<MyUser, Unit> {
  override fun invoke(myUser: MyUser) {
    val useCase: SendVerificationCodeUseCase = presenter.sendVerificationCodeUseCase
    // The code request is built from the loaded user; whatever the outcome, loading ends and the
    // stored phone is offered once enough codes were asked for.
    val callback = ValueCallback<Any> { presenter.view.hideLoading(); presenter.loadUserPhone() }
    useCase(SendVerificationCodeUseCase.SendVerificationCodeRequest(myUser), callback::onResult)
  }
}
