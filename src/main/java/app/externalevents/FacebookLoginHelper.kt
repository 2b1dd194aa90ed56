/*
 * Starts a Facebook login and routes its outcome. connectFacebook registers a
 * FacebookLoginCallback with the shared LoginManager and then asks for public_profile and email
 * read permissions. The hosting activity must forward its activity results to onActivityResult so
 * that callbackManager can deliver the login result.
 */
package app.externalevents

import android.app.Activity
import android.content.Intent
import app.core.Tracker
import app.image.loader.ResultCallback
import com.facebook.CallbackManager
import com.facebook.login.LoginManager

class FacebookLoginHelper(val tracker: Tracker) {
  val callbackManager: CallbackManager = CallbackManager.Factory.create()

  /**
   * Starts a Facebook login from activity; its token reaches callback as a FacebookInfo.
   */
  fun connectFacebook(activity: Activity, callback: ResultCallback<FacebookInfo>) {
    // The cast is sound in practice, because FacebookLoginCallback only hands this callback
    // FacebookInfo values or errors.
    @Suppress("UNCHECKED_CAST")
    LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(this, callback as ResultCallback<Any?>))
    LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
    callbackManager.onActivityResult(requestCode, resultCode, data)

  data class FacebookInfo(val token: String)
}
