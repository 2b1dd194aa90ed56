/*
 * Lets the user buy one SubscriptionPurchaseOption, passed in the arguments, on either monthly or
 * yearly billing. setup colours both period cards from that option. onStartHook binds the back and
 * purchase buttons to SubscriptionClickListener and renders the prices from the presenter's
 * monthlyPrice and yearlyPrice streams. It also swaps the buttons for spinners while
 * PurchaseManager reports a purchase in progress. A purchase click logs the option's level and
 * then calls requestPurchase with the SKU for the chosen period.
 */
package app.ui.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.core.Tracker
import app.billing.PurchaseManager
import app.binding.ViewSubscriptionPeriodSelectionBinding
import app.externalevents.SpannableHelper
import app.presenter.ProfileEditView
import app.presenter.SubscriptionPeriodSelectionPresenter
import app.subscription.SubscriptionPurchaseOption
import app.subscription.accentColorRes
import app.subscription.backgroundRes
import app.subscription.buttonBackgroundRes
import app.subscription.monthlySku
import app.subscription.primaryTextColorRes
import app.subscription.yearlySku
import com.prinora.fami.R

internal class SubscriptionPeriodSelectionFragment : AbstractProfileTabFragment<SubscriptionPurchaseContract, ProfileEditView, SubscriptionPeriodSelectionPresenter, ViewBinding, SubscriptionPurchaseContract.Input>(),
    SubscriptionPurchaseContract {

    override val fragmentName = "SubscriptionPeriodSelectionView"

    /**
     * The JvmName keeps this getter from clashing with the getPresenter override on the JVM. Both
     * return the same viewModels instance.
     */
    @get:JvmName("periodSelectionPresenter")
    val presenter: SubscriptionPeriodSelectionPresenter by viewModels()
    override fun getPresenter() = presenter

    /**
     * The Input is rebuilt on every read. The cast throws if "arg_subscription" is missing or
     * holds another type.
     */
    override val input: SubscriptionPurchaseContract.Input
        get() = SubscriptionPurchaseContract.Input(
            requireArguments().getSerializable("arg_subscription") as SubscriptionPurchaseOption,
        )

    override fun getTopGuideline(): Guideline
        = requireBinding<ViewSubscriptionPeriodSelectionBinding>().gTopInset

    override fun getBottomGuideline(): Guideline
        = requireBinding<ViewSubscriptionPeriodSelectionBinding>().gBottomInset

    /**
     * Both cards take the same background, text colours and button background from the option, so
     * the two periods look alike and only their prices differ.
     */
    override fun setup(view: View) {
        val purchaseOption = input.purchaseOption
        with(requireBinding<ViewSubscriptionPeriodSelectionBinding>()) {
            clMonthly.setBackgroundResource(purchaseOption.backgroundRes)
            clYearly.setBackgroundResource(purchaseOption.backgroundRes)
            tvMonthlyTitle.setTextColor(resources.getColor(purchaseOption.primaryTextColorRes))
            tvYearlyTitle.setTextColor(resources.getColor(purchaseOption.primaryTextColorRes))
            tvMonthlyPrice.setTextColor(resources.getColor(purchaseOption.accentColorRes))
            tvYearlyPrice.setTextColor(resources.getColor(purchaseOption.accentColorRes))
            btnPurchaseMonthly.setBackgroundResource(purchaseOption.buttonBackgroundRes)
            btnPurchaseYearly.setBackgroundResource(purchaseOption.buttonBackgroundRes)
        }
    }

    /**
     * Listeners are set again on each start. Index 0 goes back, and 1 and 2 buy the two periods.
     */
    override fun onStartHook() {
        with(requireBinding<ViewSubscriptionPeriodSelectionBinding>()) {
            clToolbar.arrowBackButton.setOnClickListener(
                SubscriptionClickListener(
                    index = 0,
                    fragment = this@SubscriptionPeriodSelectionFragment,
                ),
            )
            btnPurchaseMonthly.setOnClickListener(
                SubscriptionClickListener(
                    index = 1,
                    fragment = this@SubscriptionPeriodSelectionFragment,
                ),
            )
            btnPurchaseYearly.setOnClickListener(
                SubscriptionClickListener(
                    index = 2,
                    fragment = this@SubscriptionPeriodSelectionFragment,
                ),
            )

            // The format resource is passed unfilled, so SpannableHelper inserts
            // monthlyPrice.value. bigTextColor is used both for the whole view and for the
            // inserted span.
            presenter.observe(presenter.monthlyPrice) { monthlyPrice ->
                val textFormat = getString(R.string.subscriptions_period_monthly_format)

                requireBinding<ViewSubscriptionPeriodSelectionBinding>().tvMonthlyPrice
                    .setTextColor(resources.getColor(monthlyPrice.bigTextColor))

                requireBinding<ViewSubscriptionPeriodSelectionBinding>().tvMonthlyPrice.text = SpannableHelper
                    .formatSpannable(requireContext(), textFormat, monthlyPrice.value, monthlyPrice.bigTextColor)
            }

            // The monthly format is filled here with the reduced per-month amount. That yields the
            // plain tail text, and only the yearly total is left to insert as a span.
            presenter.observe(presenter.yearlyPrice) { yearlyPrice ->
                val reducedMonthlyAmount = getString(
                    R.string.subscriptions_period_monthly_format,
                    yearlyPrice.reducedMonthlyAmount,
                )
                // The leading %s is left for formatSpannable to replace with yearlyAmount. The
                // text reads as the yearly total followed by the per-month equivalent.
                val textFormat = "%s $reducedMonthlyAmount"

                requireBinding<ViewSubscriptionPeriodSelectionBinding>().tvYearlyPrice
                    .setTextColor(resources.getColor(yearlyPrice.bigTextColor))

                requireBinding<ViewSubscriptionPeriodSelectionBinding>().tvYearlyPrice.text = SpannableHelper
                    .formatSpannable(requireContext(), textFormat, yearlyPrice.yearlyAmount, yearlyPrice.bigTextColor)
            }

            // Progress spinners take the place of the purchase buttons while a purchase is running.
            PurchaseManager.getInstance().isPurchaseInProgress.observe(viewLifecycleOwner) { isWaitingForResponse ->
                requireBinding<ViewSubscriptionPeriodSelectionBinding>().btnPurchaseMonthly.isInvisible = isWaitingForResponse
                // isInvisible leaves the buttons' layout space reserved while they are hidden.
                // isVisible collapses the spinners to GONE once no purchase is waiting. The
                // observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
                requireBinding<ViewSubscriptionPeriodSelectionBinding>().btnPurchaseYearly.isInvisible = isWaitingForResponse
                requireBinding<ViewSubscriptionPeriodSelectionBinding>().sPurchaseMonthly.isVisible = isWaitingForResponse
                requireBinding<ViewSubscriptionPeriodSelectionBinding>().sPurchaseYearly.isVisible = isWaitingForResponse
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        ViewSubscriptionPeriodSelectionBinding.inflate(inflater, container, false)

    companion object
}

// Index selects the action: 0 goes back, 1 buys the monthly plan, 2 buys the yearly plan.
internal class SubscriptionClickListener(
    private val index: Int,
    private val fragment: SubscriptionPeriodSelectionFragment,
) : View.OnClickListener {

    /**
     * Each branch acts on the same fragment's presenter or activity. The listener holds no state
     * besides its index.
     */
    override fun onClick(view: View) = when (index) {
        // Back goes through the activity's onBackPressed, not through the presenter's navigator.
        0 -> fragment.requireActivity().onBackPressed()
        1 -> with(fragment.presenter) {
            // The event is logged with the option's level before the purchase is requested, so it
            // is recorded before any billing result arrives.
            logger.logWithValue(
                level = Tracker.LogLevel.MONTHLY_PURCHASE_CLICKED,
                value = getInput().purchaseOption.level,
            )

            // The monthlySku extension picks the SKU that belongs to the selected option. This
            // makes the purchase follow the option that was passed in the arguments.
            requestPurchase(getInput().purchaseOption.monthlySku)
        }
        2 -> with(fragment.presenter) {
            logger.logWithValue(
                level = Tracker.LogLevel.YEARLY_PURCHASE_CLICKED,
                value = getInput().purchaseOption.level,
            )

            // This mirrors the monthly branch but uses the yearly event and the yearlySku of the
            // same option.
            requestPurchase(getInput().purchaseOption.yearlySku)
        }
        else -> throw NullPointerException()
    }
}
