/*
 * Shows the user's subscription as a single list made of a tier-coloured header, the plan's
 * members and, when allowed, an add-people row. The presenter comes from viewModels() and is
 * returned by getPresenter, and binding is cast to ViewSubscriptionManagementBinding wherever it
 * is used. onBindView sets up the list, and onStartHook attaches click handlers and observes tier,
 * members, add permission and remaining days. Each observed value is pushed into views or
 * adapters, and member and add clicks go back to the presenter.
 */
package app.ui.screens

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.viewbinding.ViewBinding
import app.subscription.PremiumTier
import app.nav.state.AddPeopleView
import app.navigation.view.MainView
import app.client.maps.databinding.ViewSubscriptionManagementBinding
import app.client.maps.presenter.SubscriptionManagementPresenter
import app.album.photos.SubscriptionAddAdapter
import app.album.photos.SubscriptionHeaderAdapter
import app.album.photos.SubscriptionManageAdapter
import app.client.maps.ui.contract.SubscriptionManagementContract
import com.prinora.fami.R

class SubscriptionManagementFragment : BaseBindingFragment<AddPeopleView, MainView, SubscriptionManagementPresenter, ViewBinding>(), SubscriptionManagementContract {

    /**
     * Scoped to this fragment by viewModels(); every observer and click handler below goes through
     * this one instance.
     */
    private val viewModel: SubscriptionManagementPresenter by viewModels()
    /**
     * The three adapters are concatenated in this order, so the header comes first and the add row
     * last.
     */
    private val headerItem = SubscriptionHeaderAdapter()
    private val memberItem = SubscriptionManageAdapter()
    private val addPeopleItem = SubscriptionAddAdapter()

    override fun getScreenName() = "SubscriptionManagementView"
    override fun getPresenter(): SubscriptionManagementPresenter
        = viewModel
    override fun getTopGuideline(): Guideline
        = (binding as ViewSubscriptionManagementBinding).gTopInset

    /**
     * Renamed on the JVM because a getter named getPresenter would clash with the overridden
     * getPresenter method.
     */
    @get:JvmName("managementPresenter")
    val presenter get() = getPresenter()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return ViewSubscriptionManagementBinding.inflate(inflater, container, /* attachToRoot = */ false)
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        val binding = binding as ViewSubscriptionManagementBinding
        binding.tvUpgradePlan.paintFlags = binding.tvUpgradePlan.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // With no item animator, resubmitted lists redraw without change animations.
        binding.rvMembers.itemAnimator = null
        binding.rvMembers.adapter = ConcatAdapter(headerItem, memberItem, addPeopleItem)
    }

    override fun onStartHook() {
        val binding = binding as ViewSubscriptionManagementBinding
        binding.clToolbar.arrowBackButton.setOnClickListener { requireActivity().onBackPressed() }
        binding.vUpgradePlan.setOnClickListener {
            presenter.openPlayStore("https://play.google.com/store/account/subscriptions")
        }
        binding.btnCancelSubscription.setOnClickListener { presenter.showFreemiumConfirmationDialog() }

        presenter.observe(presenter.tierLiveData) {
            val binding = this.binding as ViewSubscriptionManagementBinding
            // The when must cover every tier, so a new tier needs its own header colour here.
            val subtextColor = when (it) {
                PremiumTier.Free -> R.color.primary_red_light
                PremiumTier.Premium2 -> R.color.primary_green
                PremiumTier.Premium3 -> R.color.primary_dark_yellow
                PremiumTier.Premium4 -> R.color.primary_black
            }
            binding.tvTitle.setText(it.buildTitle(resources))
            binding.vHeader.setBackgroundColor(resources.getColor(subtextColor))

            // Text colour comes from the tier itself and is shared by the title, the upgrade link
            // and the back arrow.
            val textColor = resources.getColor(it.textColorRes)
            binding.tvTitle.setTextColor(textColor)
            binding.tvUpgradePlan.setTextColor(textColor)
            binding.clToolbar.arrowBackButton.setColorFilter(textColor)
        }
        presenter.observe(presenter.membersLiveData) {
            memberItem.submitList(it)
        }
        presenter.observe(presenter.canAddMembers) {
            // True gives a single Unit item, so the add row appears once; false empties that
            // adapter and removes the row.
            addPeopleItem.submitList(when (it) {
                true -> listOf(Unit)
                false -> listOf()
            })
        }
        presenter.observe(presenter.daysRemaining) {
            val binding = this.binding as ViewSubscriptionManagementBinding
            // Shown only for positive counts: 0 hides the label, while 3 shows it with the plural
            // form for quantity 3 and the number 3 as argument.
            binding.tvRemainingDays.isVisible = it > INITIAL_INDEX
            binding.tvRemainingDays.text = binding.tvRemainingDays.resources.getQuantityString(
                    R.plurals.days_time_remaining_plural_android, it, it)
        }
        // These handlers are assigned on every start, replacing the earlier ones rather than
        // adding more.
        memberItem.onItemClick = {
            presenter.showDelegatePermissionDialog(it)
        }
        addPeopleItem.onAddClick = {
            presenter.navigateToAddPeople()
        }
    }

    companion object {
        /**
         * Threshold for daysRemaining: only counts above it show the label.
         */
        const val INITIAL_INDEX = 0
    }

}

/**
 * Exposes getTextColorRes as a property for the tier observer above.
 */
private val PremiumTier.textColorRes get() = getTextColorRes()
