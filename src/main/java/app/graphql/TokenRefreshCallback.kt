/*
 * Completes a token refresh for a pending GraphQL request. On success it stores the new session
 * and refresh tokens and re-enqueues the same request with its builder and callback. On failure it
 * logs and passes the error to the request's callback. Both paths release the owner's
 * tokenRefreshLock.
 */
package app.graphql

import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.toLoggedException
import okhttp3.Request
import com.prinora.domain.entity.MyUser

class TokenRefreshCallback(
    private val owner: GraphQlNetworkClient,
    private val operationName: String,
    private val callback: ResultCallback<Any?>,
    private val request: GraphQlRequest<*>,
    private val requestBody: Request.Builder
) : ResultCallback<MyUser> {

    override fun onError(exception: Throwable) {
        val myException = exception.toLoggedException()
        owner.tracker.logError(Tracker.LogLevel.INFO,"Could not refresh token $operationName", myException, "GraphQL")
        owner.tokenRefreshLock.release()
        callback.onError(myException.toLoggedException())
    }

    override fun onSuccess(response: MyUser) {
        owner.sharedPreferencesHelper.setSessionToken(response.token)
        owner.sharedPreferencesHelper.setRefreshToken(response.refreshToken)
        owner.tracker.log("GraphQL", "Token refreshed successfully after $operationName, repeating")
        owner.tokenRefreshLock.release()
        owner.enqueueRequest(request, requestBody, callback)
    }
}
