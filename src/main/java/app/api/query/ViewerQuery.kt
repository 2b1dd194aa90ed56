/*
 * Requests the authenticated viewer and reads six values from its properties: the subscribed flag,
 * the viewer's own Google Play premium states, and delegated and delegator ids for both App Store
 * and Google Play. Each array goes through its own parser, and the results are collected into
 * ResultValues.
 */
package app.api.query

import unnamed.DelegatedUserIdParser
import unnamed.DelegatorUserIdParser
import app.util.asJsonObjects
import app.util.collectToList
import app.util.mapNotNullSequence
import com.prinora.domain.entity.DelegatedUserId
import com.prinora.domain.entity.DelegatorUserId
import com.prinora.domain.entity.PremiumState
import org.json.JSONObject

class ViewerQuery : InputArgsRequest<ViewerQuery.ResultValues>() {
    override val operationName: String = OPERATION_NAME

    override val authenticated: Boolean = true

    /**
     * For a null argument, toInputArgs returns an empty string, so variables is an empty string.
     */
    override val variables: String = super.toInputArgs(null)

    override fun parseResponse(response: JSONObject): ResultValues {
        checkErrors(response)
        val data = response.getJSONObject("data")
        val viewer = data.getJSONObject("viewer")
        val properties = viewer.getJSONObject("properties")
        // Every array and object below is read with a get method, so if any one is missing the
        // whole parse throws.
        val appStoreJsonArray = properties.getJSONArray("appStoreInAppDelegated")
        val googlePlayDelegatedJsonArray = properties.getJSONArray("googlePlayDelegated")
        val googlePlayDelegatorsJsonArray = properties.getJSONArray("googlePlayDelegators")
        val appStoreInAppDelegatorsJsonArray = properties.getJSONArray("appStoreInAppDelegators")
        val customerInformationJsonObject = properties.getJSONObject("customerInformation")
        // Only the subscribed flag is optional, and it defaults to false when it is absent or not
        // a boolean.
        val customerInformationJsonObjectSubscribed = customerInformationJsonObject.optBoolean("subscribed", false)
        val timeSubscriptions = customerInformationJsonObject.getJSONObject("timeSubscriptions")
        val googlePlayJsonArray = timeSubscriptions.getJSONArray("googlePlay")

        val viewerGooglePremiumState = googlePlayJsonArray.asJsonObjects().mapNotNullSequence(PremiumStateParser).collectToList()

        // The App Store arrays use the parseInstance parsers and the Google Play arrays use the
        // altParseInstance parsers. Keep each array paired with the right parser.
        val viewerAppStorePremiumStatus = appStoreJsonArray.asJsonObjects().mapNotNullSequence(DelegatedUserIdParser.parseInstance).collectToList()

        val viewerGooglePlayPremiumStatus = googlePlayDelegatedJsonArray.asJsonObjects().mapNotNullSequence(DelegatedUserIdParser.altParseInstance).collectToList()

        val googlePlayDelegators = googlePlayDelegatorsJsonArray.asJsonObjects().mapNotNullSequence(DelegatorUserIdParser.altParseInstance).collectToList()

        val appStoreInAppDelegators = appStoreInAppDelegatorsJsonArray.asJsonObjects().mapNotNullSequence(DelegatorUserIdParser.parseInstance).collectToList()
        // Arguments are positional, and both delegated lists have the same type, as do both
        // delegator lists. Swapping App Store and Google Play here would still compile.
        return ResultValues(customerInformationJsonObjectSubscribed, viewerGooglePremiumState, viewerAppStorePremiumStatus, viewerGooglePlayPremiumStatus, googlePlayDelegators, appStoreInAppDelegators)
    }

    data class ResultValues(
        val isSubscribed: Boolean,
        val ownSubscriptions: List<@JvmSuppressWildcards PremiumState>,
        val appStoreDelegatedUserIds: List<@JvmSuppressWildcards DelegatedUserId>,
        val googlePlayDelegatedUserIds: List<@JvmSuppressWildcards DelegatedUserId>,
        val googlePlayDelegatorUserIds: List<@JvmSuppressWildcards DelegatorUserId>,
        val appStoreDelegatorUserIds: List<@JvmSuppressWildcards DelegatorUserId>
    )

    companion object {

        const val OPERATION_NAME = "users:GetViewer"
    }
}
