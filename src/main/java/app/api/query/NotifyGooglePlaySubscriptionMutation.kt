/*
 * Sends a Google Play subscription id and purchase token as the input field of an authenticated
 * customer operation, and returns the reply's success flag.
 */
package app.api.query

import com.prinora.domain.entity.PurchasePair
import org.json.JSONObject

class NotifyGooglePlaySubscriptionMutation(purchasePair: PurchasePair) :
    InputFieldRequest<Any>() {
    override val operationName: String = OPERATION_NAME

    override val authenticated: Boolean = true

    /**
     * The variables are computed once, when the mutation is built, from the purchase pair.
     */
    override val variables: String = toInputField(JSONObject().apply {
        this.put("subscriptionId", purchasePair.subscriptionBillingId.value)
        this.put("token", purchasePair.purchaseToken.value)
    })

    override fun parseResponse(response: JSONObject): Any {
        checkErrors(response)
        // After checkErrors, a missing data or notifyGooglePlaySubscription object makes
        // getJSONObject throw rather than return null.
        val successObject = response.getJSONObject("data").getJSONObject("notifyGooglePlaySubscription")
        return successObject.getBoolean("success")
    }

    companion object {

        const val OPERATION_NAME = "customers:NotifyGooglePlaySubscription"
    }
}
