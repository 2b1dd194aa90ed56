/*
 * Drives a subscription purchase screen. On start it publishes the monthly and yearly price texts
 * for the input's purchase option as observable values. It also subscribes to billing validation
 * events to show a success or failure dialog. requestPurchase looks up the loaded SKU details for
 * the given id and launches the Play Billing flow from the navigator's activity, showing a generic
 * error when it cannot. Prices and billing state come from the billing manager in the dependency
 * container: if its billing data is not loaded, the reduced monthly price is empty and unknown
 * SKUs fail with the error.
 */
package app.presenter

import android.content.Context
import androidx.annotation.StringRes
import app.analytics.DependencyContainer
import app.core.Tracker
import app.dialog.MessageDialog
import app.livedata.DistinctLiveData
import app.nav.state.AddPeopleView
import app.subscription.getBigTextColor
import app.ui.screens.SubscriptionPurchaseContract
import com.android.billingclient.api.BillingFlowParams
import com.prinora.domain.entity.SubscriptionBillingId
import com.prinora.fami.R
import com.prinora.maps.BillingValidationFailureEvent
import com.prinora.maps.BillingValidationSuccessEvent

class SubscriptionPeriodSelectionPresenter : InputPresenter<SubscriptionPurchaseContract.Input, SubscriptionPurchaseContract, ProfileEditView>() {

    companion object {
        const val defaultArg = 0
    }

    /**
     * The price string for one month.
     */
    val monthlyPrice = DistinctLiveData<MonthlyPrice>()

    /**
     * Value pushed into monthlyPrice; as a data class, two instances with the same text and color
     * compare equal.
     */
    data class MonthlyPrice(
        /**
         * Formatted monthly price
         */
        val value: String,
        val bigTextColor: Int,
    )

    /**
     * The price strings for one year and the reduced price per month.
     *
     * @see BillingManager.subscriptionBillings
     */
    val yearlyPrice = DistinctLiveData<YearlyPrice>()

    data class YearlyPrice(
        /**
         * Price that is paid per month if paying for a year.
         *
         * @see BillingManager.subscriptionBillings
         */
        val reducedMonthlyAmount: String,
        val yearlyAmount: String,
        val bigTextColor: Int,
    )

    override fun onStart() {
        val input = getInput()
        with(input.purchaseOption) {
            // The formatted price is computed by the purchase option from the billing manager, so
            // its text depends on what that manager has loaded.
            val monthlyPriceValue = this.getMonthlyPrice(component().billingManager())
            val bigTextColor = this.getBigTextColor()
            monthlyPrice.setValue(
                MonthlyPrice(
                    value = monthlyPriceValue,
                    bigTextColor = bigTextColor
                )
            )
        }
        with(component().billingManager()) {
            // Takes the reduced monthly price of the first loaded billing whose id equals the
            // option's yearly SKU. If billings are not loaded yet or none matches, orEmpty yields
            // an empty string, so the yearly card still gets a value.
            val reducedMonthlyPrice = subscriptionBillings.getValue()?.firstOrNull {
                it.id.value == input.purchaseOption.getYearlySku()
            }?.reducedMonthlyPrice.orEmpty()
            val amount = input.purchaseOption.getYearlyPrice(this)
            val bigTextColor = input.purchaseOption.getBigTextColor()
            yearlyPrice.setValue(
                YearlyPrice(
                    reducedMonthlyAmount = reducedMonthlyPrice,
                    yearlyAmount = amount,
                    bigTextColor = bigTextColor
                )
            )
        }

        // Subscriptions are keyed by the event class's simple name. On a validation success a
        // confirmation dialog is shown, and its OK button runs MapStartAction for this presenter.
        eventBus().subscribe(
            this,
            BillingValidationSuccessEvent::class.java.simpleName,
            EventHandler(this) { _: BillingValidationSuccessEvent ->
                MessageDialog(
                    context(),
                    phraseResourceID = R.string.subscriptions_list_purchase_success,
                    buttonPositiveTextResourceID = R.string.common_ok,
                    onPositiveButtonClicked = MapStartAction(this),
                ).show()
            }
        )
        eventBus().subscribe(
            this,
            BillingValidationFailureEvent::class.java.simpleName,
            EventHandler(this) { event: BillingValidationFailureEvent ->
                val throwable = event.throwable
                // The failure event may carry no throwable, so only a present one is logged, and
                // the failure dialog is shown either way.
                if (throwable != null) {
                    tracker.log(Tracker.LogLevel.ERROR, "Received error", throwable, "SubscriptionPeriodSelectionPresenter")
                }

                MessageDialog(
                    context(),
                    phraseResourceID = R.string.subscriptions_list_purchase_failure,
                    buttonNeutralTextResourceID = R.string.common_ok,
                ).show()
            }
        )
    }

    /**
     * Requests the purchase of the given SKU.
     *
     * Display an error to the user, if something went wrong.
     *
     * @param subscriptionBillingId the SKU to purchase
     */
    fun requestPurchase(subscriptionBillingId: String?) {
        // A missing id, or a billing manager that reports subscriptions as unsupported, ends here
        // with the generic error before any lookup.
        if (subscriptionBillingId == null || !component().billingManager().subscriptionsSupported) {
            view!!.showError(R.string.error_generic_default)
            return
        }
        // Stays false unless the billing flow call is made, so an unknown SKU and a missing
        // billing client both fall through to the single error below.
        var launched = false
        with(component().billingManager()) {
            // The navigator supplies the activity the billing flow is launched from, and the
            // double-bang throws if no navigator is attached.
            val navigator = this@SubscriptionPeriodSelectionPresenter.navigator!!

            logger.log(
                "BillingManagerImpl",
                "User requested billing of $subscriptionBillingId"
            )

            // The id must match one of the loaded SKU details; a SKU that is not loaded
            // cannot be purchased.
            val skuDetails = skuDetailsList.firstOrNull {
                it.sku == subscriptionBillingId
            }
            // For example, requesting an id absent from skuDetailsList leaves skuDetails null, so
            // launched stays false and the user sees error_generic_default.
            if (skuDetails != null) {
                val params =
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()

                val client = billingClient
                if (client != null) {
                    // The BillingResult returned here is not inspected, so launched only means the
                    // call was made.
                    client.launchBillingFlow(navigator.getActivity(), params)
                    launched = true
                }
            }
        }
        if (!launched) {
            view!!.showError(R.string.error_generic_default)
        }
    }

    private fun component() = DependencyContainer

    private fun eventBus() = eventBus

    /**
     * Error logging goes through the same logger used for the purchase request log line.
     */
    private val tracker: Tracker get() = logger

    private fun context(): Context = activity

    /** The screen's action queue: work queued here waits until the screen is resumed. */
    val actionQueue get() = activeQueue
}

/**
 * Lets the presenter show an error by string resource id, delegating to showMessageRes.
 */
private fun AddPeopleView.showError(@StringRes resId: Int) = showMessageRes(resId)
