/*
 * Connects the app to Google Play Billing once a user is logged in, loads subscription prices and
 * owned subscriptions, and sends purchased but unacknowledged subscriptions to the server for
 * validation. A login event moves state from WAITING_FOR_LOGIN to OFFLINE and calls connect(). The
 * client's setup callback then sets ONLINE and runs refreshSubscriptions(), which fills the price
 * LiveData and the owned-id LiveData. Purchase updates re-run the cached-purchase query, and each
 * validation outcome ends in onPurchaseValidated(), which hands a success or failure event to the
 * event bus and clears isValidating. Logout calls disconnect(), which drops the client and returns
 * to WAITING_FOR_LOGIN.
 */
package app.billing

import app.image.loader.ResultCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.prinora.domain.DeviceIdWasDisabledEvent
import com.prinora.domain.DidLogInEvent
import com.prinora.domain.DidLogOutEvent
import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.entity.PurchaseToken
import com.prinora.domain.entity.SubscriptionBilling
import com.prinora.domain.entity.SubscriptionBillingId
import com.prinora.maps.BillingDebugAcknowledgePendingEvent
import com.prinora.maps.BillingValidationFailureEvent
import com.prinora.maps.BillingValidationSuccessEvent
import com.prinora.fami.BuildConfig
import com.prinora.maps.DidEnterForegroundEvent
import com.prinora.maps.WolaMapsApplication
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.Tracker
import app.core2.EventBus
import app.delegation.user.DelegatedUserStore
import app.usecase.CheckIfIsLoggedUseCase
import app.usecase.RefreshAcknowledgedPurchasesUseCase
import app.usecase.ValidatePurchasePairUseCase
import app.util.postDelayedOnMain
import java.text.NumberFormat
import java.util.Currency
import kotlin.math.max
import kotlin.math.min

class BillingManagerImpl(
    val tracker: Tracker,
    val eventHelper: EventBus,
    private val checkIfIsLoggedUseCase: CheckIfIsLoggedUseCase,
    private val refreshAcknowledgedPurchasesUseCase: RefreshAcknowledgedPurchasesUseCase,
    private val validatePurchasePairUseCase: ValidatePurchasePairUseCase,
    val premiumManager: DelegatedUserStore
) : PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Set to true only when the connected client reports the SUBSCRIPTIONS feature; a failed
     * feature check is only logged and leaves the earlier value.
     */
    var subscriptionsSupported = false

    /**
     * Created lazily by connect() and nulled by disconnect(); while it is null the Play calls are
     * skipped, and the cached-purchase query logs an error instead.
     */
    var billingClient: BillingClient? = null

    /**
     * Holds one entry per requested SKU that Play returned details for, in the order of the
     * requested list rather than the order of the response.
     */
    val subscriptionBillings = MutableLiveData<List<SubscriptionBilling>>()
    /**
     * Ids of subscriptions that are both purchased and acknowledged; starts empty and is replaced
     * wholesale after each successful cached-purchase query.
     */
    val subscriptionBillingIds = MutableLiveData<List<SubscriptionBillingId>>(emptyList())
    /**
     * True from the moment a server validation starts until onPurchaseValidated() runs, whatever
     * the outcome.
     */
    val isValidating = MutableLiveData<Boolean>(false)
    /**
     * Read-only view of isValidating for observers outside this class.
     */
    val isPurchaseInProgress: LiveData<Boolean> get() = isValidating

    /**
     * Changed only through setState(), so every transition is logged.
     */
    var state = ConnectionState.WAITING_FOR_LOGIN
        private set
    /**
     * Wait before the next SKU-details retry; it doubles after each failure up to ten minutes and
     * goes back to one second after a success.
     */
    private var retryDelayMillis = 1000L

    enum class ConnectionState {
        WAITING_FOR_LOGIN, OFFLINE, CONNECTING, ONLINE
    }

    /**
     * Raw SkuDetails from the last successful query, cleared and refilled each time; the 3 is only
     * an initial capacity.
     */
    val skuDetailsList = ArrayList<SkuDetails>(3)


    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Any non-OK result, a user cancel included, is only logged and triggers no re-query.
        if (billingResult.responseCode != BillingResponseCode.OK) {
            tracker.log(
                Tracker.LogLevel.ERROR,
                "result code ${billingResult.responseCode} debug '${billingResult.debugMessage}', purchases " + "${purchases}",
                TAG
            )
        } else {
            tracker.debug(TAG, "onPurchasesUpdated $billingResult $purchases")
            // When there are new purchases, the re-query waits 10000 ms on the main thread; with
            // none it runs at once. Both paths acknowledge, because the delayed call uses the
            // default of true.
            if (((purchases?.size ?: 0) > 0)) {
                postDelayedOnMain(10000) {
                    queryCachedPurchases()
                }
            } else {
                queryCachedPurchases(true)
            }
        }
    }


    /**
     * Runs after startConnection() and relies on connect() having stored billingClient first. Any
     * non-OK result falls back to OFFLINE without a retry here.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            val response = billingClient!!.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            if (response.responseCode == BillingResponseCode.OK) {
                subscriptionsSupported = true
            } else {
                tracker.log(
                    Tracker.LogLevel.ERROR, "Subscriptions are not supported: " + "${response.responseCode} ${response.debugMessage}",
                    TAG
                )
            }

            // ONLINE must be set before refreshSubscriptions(), whose queries do nothing in any
            // other state.
            setState(ConnectionState.ONLINE)
            refreshSubscriptions()
        } else {
            setState(ConnectionState.OFFLINE)
        }

    }

    override fun onBillingServiceDisconnected() {
        // A disconnect while waiting for login keeps that state, so the next login event can still
        // start a connection; any other state becomes OFFLINE.
        if (state != ConnectionState.WAITING_FOR_LOGIN) {
            setState(ConnectionState.OFFLINE)
        }
    }

    /**
     * Acts only in OFFLINE, so calls made while CONNECTING or ONLINE, or before login, are
     * ignored. It reuses an existing client, or else builds one with pending purchases enabled and
     * this object as the purchase listener.
     */
    fun connect() {
        if (state == ConnectionState.OFFLINE) {
            setState(ConnectionState.CONNECTING)

            val localBillingClient = billingClient ?: run {
                val appContext = WolaMapsApplication.instance
                // require throws IllegalArgumentException when the application instance is not
                // available, and state then stays CONNECTING.
                require(appContext != null) { "Please provide a valid Context." }

                val builder = BillingClient.newBuilder(appContext)
                    .setListener(this)
                    .enablePendingPurchases()
                val newClient = builder.build()
                billingClient = newClient

                newClient
            }

            //connecting
            localBillingClient.startConnection(this)
        }
    }


    fun disconnect() {
        val instance = billingClient
        if (instance != null) {
            // Cleared before endConnection(), so later queries find no client and skip the Play
            // calls.
            billingClient = null

            tracker.debug(TAG, "Discarding billing client")
            instance.endConnection()
        }

        // Set even when there was no client, so a logout always leaves the manager waiting for the
        // next login.
        setState(ConnectionState.WAITING_FOR_LOGIN)

    }

    /**
     * Reads owned subscriptions from the client's local cache with the synchronous queryPurchases
     * call. Acknowledged ones are reported to the server, and each purchased but unacknowledged
     * one starts a validation. It assigns LiveData values, so it must run on the main thread.
     */
    fun queryCachedPurchases(doAcknowledge: Boolean = true) {
        tracker.debug(TAG, "Querying for cached purchases with doAcknowledge: $doAcknowledge")

        val purchasesResult = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)

        if (purchasesResult != null && purchasesResult.billingResult.responseCode == BillingResponseCode.OK) {
            tracker.debug(TAG, "Got '${purchasesResult?.purchasesList?.size}' items")

            // Only PURCHASED and acknowledged purchases count as owned. A null list gives an empty
            // one, which still clears subscriptionBillingIds and is still sent to the server.
            val purchasePairs = purchasesResult.purchasesList?.let { list ->
                list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && it.isAcknowledged }
                    .map { PurchasePair(SubscriptionBillingId(it.sku), PurchaseToken(it.purchaseToken)) }
            } ?: run {
                emptyList<PurchasePair>()
            }

            subscriptionBillingIds.value = purchasePairs.map {
                it.subscriptionBillingId
            }


            refreshAcknowledgedPurchasesUseCase.execute(
                RefreshAcknowledgedPurchasesUseCase.RefreshPurchasesRequest(
                    purchasePairs
                ), TokenRefreshCallback(this, purchasePairs)
            )

            // Example: a PURCHASED, unacknowledged monthly purchase is sent for validation, while
            // a PENDING one only reaches the "nothing to be done" log.
            purchasesResult.purchasesList?.forEach {
                if (it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged) {
                    // With doAcknowledge false the purchase is only logged. Each unacknowledged
                    // purchase starts its own validation, and isValidating is set true before each
                    // call.
                    if (doAcknowledge) {
                        val purchasePair = PurchasePair(SubscriptionBillingId(it.sku), PurchaseToken(it.purchaseToken))

                        isValidating.value = true

                        validatePurchasePairUseCase.executeUseCase(
                            ValidatePurchasePairUseCase.RequestValues(purchasePair),
                            // The use case answers the server's Boolean verdict.
                            @Suppress("UNCHECKED_CAST")
                            (PurchaseValidationCallback(it, this, doAcknowledge) as ResultCallback<Any>)
                        )
                    } else {
                        tracker.debug(TAG, "Purchase ${it.sku} needs acknowledge for token ${it.purchaseToken}")
                    }
                } else {
                    tracker.debug(TAG, "Showing purchase, nothing to be done $it")
                }
            }
        } else {
            tracker.log(
                Tracker.LogLevel.ERROR, "Error querying cached purchases ${purchasesResult?.billingResult?.responseCode}",
                TAG
            )
        }
    }

    /**
     * Requests the subscription SKUs of the current flavor and builds one SubscriptionBilling per
     * SKU found; it does nothing unless ONLINE. On failure it schedules itself again with a
     * growing delay.
     */
    fun queryAvailableSkuDetails() {
        if (state == ConnectionState.ONLINE) {
            // The "Pro" flavor asks for the six FAMI monthly and yearly SKUs; every other flavor
            // asks for the two test SKUs.
            val skuList = if (BuildConfig.FLAVOR == "Pro") {
                listOf(
                    SubscriptionBillingId.SKU_FAMI_MONTH_2,
                    SubscriptionBillingId.SKU_FAMI_YEAR_2,
                    SubscriptionBillingId.SKU_FAMI_MONTH_3,
                    SubscriptionBillingId.SKU_FAMI_YEAR_3,
                    SubscriptionBillingId.SKU_FAMI_MONTH_4,
                    SubscriptionBillingId.SKU_FAMI_YEAR_4
                )
            } else {
                listOf(
                    SubscriptionBillingId.SKU_TEST_CANCELED,
                    SubscriptionBillingId.SKU_TEST_PURCHASED
                )
            }

            // Copied into the MutableList type that setSkusList() takes.
            val skuIds: MutableList<String> = ArrayList(skuList)

            tracker.debug(TAG, "Asking details for $skuList")

            billingClient?.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(skuIds).setType(BillingClient.SkuType.SUBS).build()
            ) { billingResult, skuDetails ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    retryDelayMillis = 1000L

                    skuDetailsList.clear()
                    skuDetails?.forEach {
                        skuDetailsList.add(it)
                    }

                    tracker.debug(TAG, "available sku details $skuDetails")

                    // Walks skuList rather than the response, so the output order is fixed and
                    // SKUs without details are skipped.
                    subscriptionBillings.value = ArrayList<SubscriptionBilling>(2).apply {
                        for (skuId: String in skuList) {
                            skuDetails?.firstOrNull { it.sku == skuId }?.let {
                                val priceString = it.price
                                val priceAmountMicros = it.priceAmountMicros
                                val skuId = it.sku
                                var reducedMicros = 0L
                                // Only SKUs whose id contains "_year_" get a per-month price
                                // string; all others get null.
                                val reducedPriceString = if (skuId.contains("_year_")) {
                                    val currencyFormat = NumberFormat.getCurrencyInstance()
                                    currencyFormat.currency = Currency.getInstance(it.priceCurrencyCode)

                                    // Example: a yearly price of 59.99 EUR is 59,990,000 micros,
                                    // and integer division by 12 gives 4,999,166. EUR shows 2
                                    // fraction digits, so digits is 4 and the factor is 10000. The
                                    // value truncates to 4,990,000 and is formatted as 4.99 euros
                                    // in the default locale's style.
                                    reducedMicros = (it.priceAmountMicros / 12L)
                                    // Drop the micro digits the currency cannot display.
                                    val digits = 6 - max(
                                        currencyFormat.minimumFractionDigits, currencyFormat.maximumFractionDigits
                                    )
                                    if (digits > 0) {
                                        tracker.debug(TAG, "Trimming $digits zeroes from $reducedMicros…")
                                        // A currency with no fraction digits gives digits 6 and a
                                        // factor of 1,000,000, which trims the price to whole
                                        // units; digits of 0 or less skip trimming.
                                        val factor = when (digits) {
                                            1 -> 10
                                            2 -> 100
                                            3 -> 1000
                                            4 -> 10000
                                            5 -> 100000
                                            6 -> 1000000
                                            else -> 1
                                        }
                                        reducedMicros = (reducedMicros / factor) * factor
                                        tracker.debug(TAG, "…rounded to $reducedMicros…")

                                    } else {
                                        tracker.debug(TAG, "Not trimming any integer micros from $reducedMicros")
                                    }

                                    // Micros are millionths of a currency unit, so dividing by
                                    // 1,000,000 gives the amount to format.
                                    val floatPrice = reducedMicros / 1000000.0
                                    val formattedPriceString = currencyFormat.format(floatPrice)

                                    tracker.debug(
                                        TAG, "reducedMicros $reducedMicros => $formattedPriceString"
                                    )

                                    formattedPriceString

                                } else null
                                add(
                                    SubscriptionBilling(
                                        SubscriptionBillingId(it.sku),
                                        priceString,
                                        priceAmountMicros,
                                        reducedPriceString
                                    )
                                )
                            }
                        }
                    }
                } else {
                    tracker.log(
                        Tracker.LogLevel.ERROR,
                        "Could not get SKU details for $skuList", TAG
                    )

                    // Example: the first failure retries after 1 s and sets the next wait to 2 s,
                    // then 4 s, 8 s and so on, capped at 600,000 ms. The doubling happens just
                    // before each retry query.
                    postDelayedOnMain(retryDelayMillis) {
                        retryDelayMillis = min(2 * retryDelayMillis, 10 * 60 * 1000L)//max 10 minutes wait
                        queryAvailableSkuDetails()
                    }
                }
            }
        }
    }


    /**
     * Loads prices and owned subscriptions with acknowledgement on; it does nothing unless ONLINE.
     */
    fun refreshSubscriptions() {
        if (state == ConnectionState.ONLINE) {
            queryAvailableSkuDetails()
            queryCachedPurchases(true)
        }
    }


    /**
     * Reports a validation outcome by handing a BillingValidationSuccessEvent or a
     * BillingValidationFailureEvent to eventHelper.register, keyed by the event class's simple
     * name, and then clears isValidating. PurchaseAcknowledgeListener calls it on both of its
     * paths.
     */
    fun onPurchaseValidated(success: Boolean) {
        if (success) {
            val billingValidatorSuccessListener = BillingValidationSuccessEvent()
            eventHelper.register(BillingValidationSuccessEvent::class.java.simpleName, billingValidatorSuccessListener)
        } else {
            val billingValidatorSuccessListener = BillingValidationFailureEvent(null)
            eventHelper.register(BillingValidationFailureEvent::class.java.simpleName, billingValidatorSuccessListener)
        }

        isValidating.value = false

    }

    /**
     * The only way to change state from outside, since the property setter is private.
     */
    fun setState(state: ConnectionState) {
        tracker.debug(TAG, "Changing to $state")
        this.state = state
    }

    /**
     * Subscribes the manager to app events and then asks the login use case for the current login
     * status, passing a BillingLoggedInHandler. The foreground event uses subscribe; every other
     * event uses subscribeSticky.
     */
    fun registerEventListeners() {
        eventHelper.subscribeSticky<DidLogInEvent>(
            this, DidLogInEvent::class.java.simpleName
        ) {
            // Only a login received in WAITING_FOR_LOGIN starts a connection; login events in any
            // other state change nothing.
            if (state == ConnectionState.WAITING_FOR_LOGIN) {
                setState(ConnectionState.OFFLINE)
                connect()
            }
        }

        eventHelper.subscribeSticky<DidLogOutEvent>(this, DidLogOutEvent::class.java.simpleName) {
            disconnect()
        }

        eventHelper.subscribeSticky(
            this, DeviceIdWasDisabledEvent::class.java.simpleName, DeviceDisabledHandler(this)
        )
        eventHelper.subscribeSticky(
            this, BillingDebugAcknowledgePendingEvent::class.java.simpleName, BillingDebugHandler(this)
        )

        eventHelper.subscribe(
            this, DidEnterForegroundEvent::class.java.simpleName, ForegroundHandler(this)
        )

        checkIfIsLoggedUseCase.checkIsLogged(BillingLoggedInHandler(this))

    }

    /**
     * TAG is also used by the listener classes in this package for their log lines.
     */
    companion object {
        const val TAG = "BillingManagerImpl"

        /** The app's one billing connection, kept by the container. */
        fun getInstance(): BillingManagerImpl = app.analytics.DependencyContainer.billingManager
    }
}
