/*
 * Turns Facebook login outcomes into calls on a ResultCallback. A non-null LoginResult yields a
 * FacebookInfo holding its access token string. A null result or a FacebookException becomes a
 * WolaException with ErrorCode.FACEBOOK, which is tracked and passed to onError. A cancel is only
 * logged, so the callback hears nothing.
 */
package app.externalevents

import app.core.Tracker
import app.image.loader.ResultCallback
import app.errors.ErrorCode
import app.externalevents.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.prinora.domain.exceptions.WolaException

class FacebookLoginCallback(private val handler: FacebookLoginHelper,
                            private val callback: ResultCallback<Any?>) : FacebookCallback<LoginResult> {
  override fun onCancel() {
    handler.tracker.log("FacebookHandler", "onCancel")
  }

  override fun onSuccess(result: LoginResult?) {
    handler.tracker.log("FacebookHandler", "onSuccess $result")
    if (result != null) {
      handler.tracker.log("FacebookHandler", "Trying to return token")
      callback.onSuccess(FacebookLoginHelper.FacebookInfo(result.accessToken.token))
    } else {
      // A null result is treated as a failure even though it arrived through onSuccess.
      val e = WolaException(ErrorCode.FACEBOOK)
      handler.tracker.trackException(Tracker.LogLevel.FACEBOOK, "onSuccess null result", e, "FacebookHandler")
      callback.onError(e)
    }
  }

  override fun onError(error: FacebookException) {
    val e = WolaException(ErrorCode.FACEBOOK, error)
    handler.tracker.trackException(Tracker.LogLevel.FACEBOOK, "onError", e, "FacebookHandler")
    callback.onError(e)
  }
}
