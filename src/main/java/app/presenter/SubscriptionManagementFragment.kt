/*
 * Presenter for the subscription management screen. It watches the combined premium state, and
 * while the best state is premium it publishes days left, the tier, whether members can be added
 * and whether the user's own subscription is premium, then refreshes the header. When premium is
 * lost it queues a DelegatingAction. The user actions read the state set by that observer: the
 * cancel dialog branches on isSelfPremium, which stays false until the first premium emission.
 */
package app.presenter

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LifecycleOwner

import app.album.photos.RelationshipMemberItem
import app.analytics.DependencyContainer
import app.core.ui.common.dialog.ActionDialog
import app.livedata.DistinctLiveData
import app.nav.state.AddPeopleView
import app.navigation.view.BooleanCallbackView
import app.navigation.view.MainView
import app.subscription.PremiumTier
import app.ui.screens.SubscriptionAddPeopleFragment
import app.usecase.GetLocalUsersUseCase
import app.usecase.RemoveGooglePlayDelegationUseCase
import app.util.callDefault

import com.prinora.domain.entity.PremiumState
import com.prinora.fami.R

import kotlin.math.max

class SubscriptionManagementFragment : BasePresenter2<AddPeopleView, MainView>() {

    val headerView = createUseCase { myLocalUserUseCase }
    val membersView = createUseCase { GetLocalUsersUseCase(mainRepository).also { injectGetLocalUsers(it) } }
    val settingsView = createUseCase { RemoveGooglePlayDelegationUseCase(mainRepository, billingRepository).also { injectRemoveDelegation(it) } }

    /**
     * canAddMembers starts false and daysRemaining starts at DEFAULT_INDEX until the first premium
     * emission.
     */
    val tierLiveData = DistinctLiveData<PremiumTier>()
    val membersLiveData = DistinctLiveData<List<RelationshipMemberItem>>()
    val canAddMembers = DistinctLiveData(false)
    val daysRemaining = DistinctLiveData(DEFAULT_INDEX)

    val accountService = withAppComponent { permissionHelper }

    var isSelfPremium: Boolean = false

    /**
     * Getter-only properties, so each access calls DependencyContainer again.
     */
    private val myLocalUserUseCase get() = DependencyContainer.localUserUseCase
    private val mainRepository get() = DependencyContainer.userService
    private val billingRepository get() = DependencyContainer.premiumStateProvider
    private val permissionHelper get() = DependencyContainer.createPermissionHelper()
    private fun injectGetLocalUsers(useCase: GetLocalUsersUseCase) = DependencyContainer.wireModel(useCase)
    private fun injectRemoveDelegation(useCase: RemoveGooglePlayDelegationUseCase) = DependencyContainer.wireModel(useCase)
    /**
     * Another name for settingsView.
     */
    val removeDelegationUseCase get() = settingsView

    override fun refreshViewObservers2(viewLifecycleOwner: LifecycleOwner) {
        super.refreshViewObservers2(viewLifecycleOwner)
        // The observer runs again on each emission, so all the values below are recomputed on
        // every change.
        observe2(liveDataHelper.premiumData().multiPremiumStateLiveData) {
            if (!it.best.isPremium) {
                logger.warn("SubscriptionManagementPresenter", "Ooops, looks like we lost premiumness, quitting management screen!")
                activeQueue.enqueue(DelegatingAction(this))
            } else {
                // Days left until expiration, rounded up, never negative
                daysRemaining.setValue(it.best.expiration?.let { max(((it.value - System.currentTimeMillis() + 86400000L) / 86400000L).toInt(), 0) } ?: 0)
                // This is a when with no else used as a value, so every PremiumState.Kind needs a
                // tier; a new kind needs a branch here.
                tierLiveData.setValue(when (liveDataHelper.premiumData().tier()) {
                    PremiumState.Kind.FREEMIUM -> PremiumTier.Free
                    PremiumState.Kind.PREMIUM_2 -> PremiumTier.Premium2
                    PremiumState.Kind.PREMIUM_3 -> PremiumTier.Premium3
                    PremiumState.Kind.PREMIUM_4 -> PremiumTier.Premium4
                })
                // This reads the stored value of the same LiveData rather than it, and is true for
                // any own kind other than FREEMIUM.
                isSelfPremium = liveDataHelper.premiumData().multiPremiumStateLiveData.value!!.selfPremiumState.kind != PremiumState.Kind.FREEMIUM
                // For example, a kind allowing 4 members with 1 delegated user leaves 4 - 1 - 1 =
                // 2 slots; one seat is taken off on top of the delegated users.
                val availableSlots = it.selfPremiumState.kind.maxSubscriptionMembers - 1 - it.delegatedUserIds.size
                // Adding is only allowed for the user's own premium with at least one free slot.
                canAddMembers.setValue(isSelfPremium && availableSlots > 0)
                headerView.execute(SubscriptionHeaderCallback(this))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (navigator!! as BooleanCallbackView).callDefault()
    }

    override fun start3() {
    }

    /** Leaves the management screen, once premium is lost. */
    fun proceed() {
        closeNavigator()
    }

    fun openPlayStore(url: String) {
        logger.log("SubscriptionManagementPresenter", "Opening play store URL $url")
        activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
    }

    /**
     * Confirmed, a subscription bought here is cancelled in the Play Store and any other by an
     * email to support.
     */
    fun showFreemiumConfirmationDialog() {
        // On confirmation, users with their own premium go to the Play Store subscriptions page,
        // and everyone else gets the email path through the header use case.
        ActionDialog(activity, activity.getString(R.string.subscription_management_cancel_confirm)) {
            if (isSelfPremium) {
                openPlayStore("https://play.google.com/store/account/subscriptions")
            } else {
                headerView.getUserAsync(CancelSubscriptionEmailHandler(this))
            }
        }.show()
    }

    /**
     * Confirmed, the member stops sharing the user's subscription.
     */
    fun showDelegatePermissionDialog(member: RelationshipMemberItem) {
        // The member's username is filled into the confirmation text, and DelegationSetupAction
        // runs when the dialog is confirmed.
        ActionDialog(activity, activity.getString(R.string.subscription_management_remove_delegation_confirm, member.user.username),
            DelegationSetupAction(this, member)).show()
    }

    fun navigateToAddPeople() {
        navigator!!.navigateTo(SubscriptionAddPeopleFragment())
    }

    companion object {
        /**
         * Used as the starting value of daysRemaining.
         */
        const val DEFAULT_INDEX = 0
    }
}
