package app.externalevents

import app.core.Tracker
import com.facebook.CallbackManager

class FacebookLoginHelper(val tracker: Tracker) {
  /**
   * One CallbackManager per helper, created at construction.
   */
  val callbackManager: CallbackManager = CallbackManager.Factory.create()

  /**
   * Carries only the access token string.
   */
  data class FacebookInfo(val token: String)
}
