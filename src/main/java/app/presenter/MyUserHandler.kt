package app.presenter

import app.usecase.SendVerificationCodeUseCase
import com.prinora.domain.entity.MyUser

class MyUserHandler(val presenter: VerificationPresenter) : Function1<MyUser, Unit> {
  override fun invoke(myUser: MyUser) {
    val useCase: SendVerificationCodeUseCase = presenter.sendVerificationCodeUseCase
    // The code request is built from the loaded user, and BooleanResultCallback receives the
    // outcome.
    val callback = BooleanResultCallback(this)
    useCase.execute(SendVerificationCodeUseCase.SendVerificationCodeRequest(myUser), callback)
  }
}
