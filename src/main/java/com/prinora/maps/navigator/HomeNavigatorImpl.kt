/*
 * Runs the home screen as an activity that swaps screens in the single fl_container by replacing
 * fragments, and caches the map, search, people, photos, browser, profile and about fragments so
 * later calls reuse them. Presenters and fragments call its navigation and view interfaces, and it
 * turns those calls into fragment transactions, activity launches or calls on the shown fragment's
 * presenter. Results of launched activities and granted permissions are sent back by request code
 * or permission to whichever presenter is on screen. A few flags (mapFlowPending, popTabOnBack,
 * pendingAction, isWalkthroughShowing) carry state from those calls into the back handling and
 * resume handling. The bottom nav bar and keyboard helper are only bound in onCreate, so no member
 * that touches them may run before it.
 */
package com.prinora.maps.navigator

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import app.core.Lifecycle
import app.core.Tracker
import app.image.loader.ResultCallback
import app.main.core.chat.CheckChatLimitUseCase
import app.chat.adapter.MapScreenCallbacks
import app.main.ui.helper.ToastHelper
import app.navigation.FragmentNavigator
import app.navigation.HomeNavigatorManagerProvider
import app.navigation.view.BooleanCallbackView
import app.navigation.view.MeetingPointNavigator
import app.navigation.view.ContactView
import app.navigation.view.DialogView
import app.navigation.view.PhotoView2
import app.navigation.view.MainView
import app.navigation.view.MeetingMapView
import app.navigation.view.Navigator
import app.main.ui.presenter.ContactsCallback
import app.presenter.MapPresenter
import app.presenter.PermissionCheckAction
import app.presenter.PhotoUploadCountHandler
import app.presenter.PhotosPresenter
import app.presenter.ProfileEditView
import app.presenter.SearchPresenter
import app.ui.screens.AboutViewImpl
import app.ui.screens.AlertsFragment
import app.ui.screens.BigPictureFragment
import app.ui.screens.BrowserFragment
import app.ui.screens.ChangeEmailView
import app.ui.screens.ChangeNameView
import app.ui.screens.ChangePasswordView
import app.ui.screens.ChatFragment
import app.ui.screens.EditProfileTabFragment
import app.ui.screens.GeofenceListFragment
import app.ui.screens.MapFragment
import app.ui.screens.MyLiveViewImpl
import app.nav.state.BaseView
import app.nav.state.LoggableView
import app.ui.screens.PhotosView
import app.ui.screens.MeetingPointFragment
import app.ui.screens.MeetingPointNameView
import app.ui.screens.PeopleView
import app.ui.screens.PhotosFragment
import app.ui.screens.ProfileTabFragment
import app.ui.screens.SearchView
import app.externalevents.KeyboardPaddingHelper
import app.main.ui.utils.NavigationHelper
import app.externalevents.PermissionHelper
import app.externalevents.StepStateProvider
import app.main.ui.utils.ViewCallbacks
import app.image.dimen.getDimension as dimenFloat
import app.image.dimen.getDimensionOffset as dimenInt
import app.image.dimen.getDimensionPixelSize2 as dimenPixels
import app.utils.postOnMainThread
import app.utils.setupStatusBar
import app.utils.showDialog
import app.utils.startInviteNavigator
import app.utils.toLoggableException
import com.facebook.FacebookSdk
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.helper.DisplayCutoutDetector
import java.lang.ref.WeakReference
import app.navigation.view.WalkthroughHost
import app.ui.screens.BaseLayoutFragment
import app.ui.screens.FirstStepFragment
import app.ui.screens.LiveStepFragment
import app.ui.screens.ThirdStepFragment
import app.externalevents.NavigatorClearClickListener
import app.externalevents.WalkthroughInjector
import app.externalevents.WalkthroughLiveStepListener

/**
 * Implements many view and navigator contracts at once, so each fragment and presenter talks to
 * this one activity. Calls from the embedded FragmentNavigator path go through
 * mEmbeddedNavigationImpl, while the home tabs use this class's own fragment transactions.
 */
class HomeNavigatorImpl : ImageNavigatorImpl(),
    MeetingMapView,
    MapScreenCallbacks,
    PermissionHelper.PermissionCallback,
    ViewCallbacks.RelationshipListener,
    ViewCallbacks.UsernameConsumer,
    DialogView,
    ContactView,
    BooleanCallbackView,
    MainView,
    ProfileEditView,
    StepStateProvider,
    Navigator,
    WalkthroughHost,
    MeetingPointNavigator {
    /** Set while a walkthrough overlay is on screen. */
    var isWalkthroughShowing = false

    /** Shows the walkthrough step that belongs to a screen of home, if it is still pending. */
    override fun showWalkthroughStep(fragment: BaseLayoutFragment<*>) {
        val walkthrough = WalkthroughInjector.shared
        val navigator = this
        // The branches run in order and at most one fires per call. Example: first_step unset and
        // a FirstStepFragment shows the first overlay; the next FirstStepFragment, with first_step
        // set and second_step unset, moves to the next step instead.
        if (!walkthrough.preferences.getBoolean("first_step") && fragment is FirstStepFragment && navigator is HomeNavigatorImpl) {
            // The flag is set before the overlay exists, so ignoreBackPress blocks back from this
            // point on. The preference is stored before inflating, so the step never shows twice
            // even if inflation fails.
            navigator.isWalkthroughShowing = true
            walkthrough.preferences.putBoolean("first_step", true)
            val (container, button) = walkthrough.inflateStep(navigator, R.layout.walkthrough_first_step)
            button.setOnClickListener(NavigatorClearClickListener(walkthrough, container, navigator))
        } else if (walkthrough.preferences.getBoolean("first_step") && !walkthrough.preferences.getBoolean("second_step") &&
            fragment is FirstStepFragment && navigator is HomeNavigatorImpl
        ) {
            // Advancing past the first step is left to the injector. This class only checks which
            // preference keys are still unset.
            walkthrough.showNextStep(navigator)
        } else if (walkthrough.preferences.getBoolean("first_step") && walkthrough.preferences.getBoolean("second_step") &&
            !walkthrough.preferences.getBoolean("third_step") && fragment is ThirdStepFragment && navigator is HomeNavigatorImpl
        ) {
            // The third step needs both earlier keys set and a ThirdStepFragment, so it cannot be
            // reached before the first two steps have been recorded.
            walkthrough.showNextStep(navigator)
        } else if (!walkthrough.preferences.getBoolean("live_step") && fragment is LiveStepFragment && navigator is HomeNavigatorImpl) {
            navigator.isWalkthroughShowing = true
            walkthrough.preferences.putBoolean("live_step", true)
            val (container, button) = walkthrough.inflateStep(navigator, R.layout.walkthrough_live_step_frist)
            button.setOnClickListener(WalkthroughLiveStepListener(walkthrough, container, navigator))
        }
    }


    /**
     * Reads the lateinit field. Any use before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    private val bottomNavBar get() = mBottomNavBar

    /**
     * Set by showChat and never cleared, so isChatShown also checks the "ChatView" tag to know
     * whether the chat is still on screen.
     */
    var chatFragment: ChatFragment? = null

    /**
     * Kept between calls. Later showBrowser calls rewrite its arguments instead of building a new
     * fragment.
     */
    private var browserFragment: BrowserFragment? = null

    private var profileFragment: ProfileTabFragment? = null

    private val mDisplayCutoutDetector = DisplayCutoutDetector()

    /**
     * The running show or hide animation of the nav bar, or null when none is running.
     * cancelNavBarAnimation acts only while it is non-null.
     */
    var navBarAnimator: ValueAnimator? = null

    var bigPictureFragment: BigPictureFragment? = null

    /**
     * Written by onActivityResult and read in onPostResume. This lets an action wait until the
     * activity has resumed after the launched screen returns.
     */
    private var pendingAction: PendingAction = PendingAction.NONE


    /**
     * Created on the first showMap call and then reused. Later calls only change its view type and
     * relationship.
     */
    private var mMapFragment: MapFragment? = null

    /**
     * Search and people are never both kept. showSearch clears peopleFragment, showPeople clears
     * this field, and back re-shows whichever one is left.
     */
    private var mSearchFragment: SearchView? = null

    private var peopleFragment: PeopleView? = null

    private var mPhotosFragment: PhotosFragment? = null

    private var aboutFragment: AboutViewImpl? = null

    /**
     * When true, showMap slides the map in over the current screen instead of making it the root.
     * Back then pops it and resets the flag.
     */
    private var mapFlowPending = false

    /**
     * Set through showMapForRelationship. The next back press on the user map reveals the nav bar
     * once and clears the flag.
     */
    private var popTabOnBack = false

    private lateinit var mBottomNavBar: BottomNavBar

    /**
     * Stored by showNewMeetingPoint and invoked once the name screen reports a name through
     * onMeetingPointNamed.
     */
    private var meetingPointNameCallback: ((String) -> Unit)? = null

    /**
     * Held weakly, so the listener can be collected. A 1003 result then only logs that nobody is
     * listening.
     */
    private var stringListenerRef = WeakReference<MeetingMapView.StringCallback?>(null)

    /**
     * The chat limit use case is built on the first onRelationshipUpdated call, not at
     * construction.
     */
    private val chatRepositoryLazy = lazy { CheckChatLimitUseCase() }

    /**
     * Assigned in onCreate and paused or resumed along with the activity.
     */
    private lateinit var mKeyboardUtil: KeyboardPaddingHelper

    private val mEmbeddedNavigationImpl = FragmentNavigator()
    private val navigationHelper = NavigationHelper()

    override val layoutResId = R.layout.navigator_home

    /**
     * Configured at construction with a provider wrapping this activity. navigateTo, replaceWith,
     * addTo and handleBackPress all delegate to it.
     */
    init {
        mEmbeddedNavigationImpl.configure(HomeNavigatorManagerProvider(this), "HomeNavigatorImpl", logger)
    }

    override fun showDefaultTab() = showMap()

    /**
     * The loading dialog starts before navigating. Both the success and the error path stop it,
     * and an error also shows a generic toast without logging the exception.
     */
    override fun navigateToDestination(destination: GeoPoint, startStopLoadingDialog: Lifecycle) {
        startStopLoadingDialog.start()
        navigationHelper.navigate(this, destination, onSuccess = { startStopLoadingDialog.stop() }) { exception ->
            startStopLoadingDialog.stop()
            ToastHelper.show(this, getString(R.string.error_generic_default))
        }
    }

    /**
     * Request code 1006. A successful result sets pendingAction to SHOW_PEOPLE, which onPostResume
     * then handles.
     */
    override fun startPeopleSelection() { startInviteNavigator(1006, null) }

    fun handleTabIntent() {

        // The extra is cast to a nullable NavButton. A missing extra maps to null and shows the
        // map, while a non-null value of another type throws ClassCastException.
        when (intent.extras?.get("tab_section") as BottomNavBar.NavButton?) {
            null -> showMap()
            BottomNavBar.NavButton.MAP -> showMap()
            BottomNavBar.NavButton.PEOPLE -> {
                showPeople()
            }
            BottomNavBar.NavButton.ALERT -> {
                showAlerts()
            }
            BottomNavBar.NavButton.PROFILE -> {
                showProfileTab()
            }
            else -> {}
        }
    }

    /**
     * The callback is stored first, so it exists before the name screen can report a name.
     */
    fun showNewMeetingPoint(callback: (String) -> Unit) {
        meetingPointNameCallback = callback
        replaceWithBackStack(R.id.fl_container, MeetingPointNameView())
    }

    override fun onRelationshipUpdated(relationship: Relationship) {
        val useCase = chatRepositoryLazy.value
        // Chat opens only on LimitAllowed. The two not-allowed results show their own dialog, an
        // error is only logged, and any other result does nothing.
        useCase.execute(relationship.id, object : ResultCallback<LimitResult> {
            override fun onError(exception: Throwable) {
                logger.logError(Tracker.LogLevel.GENERAL, "Can't navigate to chat $relationship", exception, "HomeNavigatorImpl")
            }
            override fun onSuccess(response: LimitResult) {
                when (response) {
                    LimitAllowed -> {
                        showChat(relationship)
                    }
                    LimitNotAllowedFreemium, is LimitNotAllowedUpgrade -> {
                        response.showDialog(this@HomeNavigatorImpl)
                    }
                    else -> {}
                }
            }
        })
    }

    override fun showChat(relationship: Relationship) {
        // The map is switched first to user interactions for this relationship, so popping the
        // chat returns to that map.
        showMap(PhotosView.HomeTab.USER_INTERACTIONS, relationship.id)
        // A fresh ChatFragment is built on every call, with the relationship passed as a
        // serializable argument.
        chatFragment = ChatFragment().apply {
            arguments = Bundle().apply {
                putSerializable("relationship", relationship)
            }
        }
        replaceWithBackStack(R.id.fl_container, chatFragment!!)
    }

    override fun showSearch() {
        // Clearing people here keeps search and people mutually exclusive for back handling.
        peopleFragment = null
        if (mSearchFragment == null) mSearchFragment = SearchView()
        replaceWithBackStack(R.id.fl_container, mSearchFragment!!)
    }

    /**
     * Only acts while an animation is running. After cancelling, it forces the fully hidden state:
     * gone and pushed down by the bar height.
     */
    private fun cancelNavBarAnimation() {
        if (navBarAnimator != null) {
            navBarAnimator?.cancel()

            bottomNavBar.visibility = View.GONE
            // A non-zero translationY is what tells setOnToggle to animate the bar in instead of
            // just showing it.
            bottomNavBar.translationY = dimenFloat(R.dimen.button_nav_bar_height)
            navBarAnimator = null
        }
    }

    /**
     * Screens counted here are popped by a plain back press after the map state is reset. Each
     * check needs the fragment to be shown under its tag, and the big picture check also needs the
     * field to be set.
     */
    private fun isOverlayShown(): Boolean {

        val isBigPictureShown = bigPictureFragment != null && isFragmentShown("BigPictureViewImpl")

        val isMeetingPointShown = isFragmentShown("MeetingPointView")

        val isBrowserShown = browserFragment?.let { isFragmentShown(it.viewTag) } ?: false
        return isBigPictureShown || isChatShown() || isMeetingPointShown || isPhotosShown() || isBrowserShown
    }

    private fun isPhotosShown(): Boolean {
        return mPhotosFragment != null && isFragmentShown("PhotosViewView")
    }

    /**
     * Reuses the cached fragment. Example: photos are already added for relationship A and are now
     * asked for B, so only the argument changes to B and no transaction is made.
     */
    override fun showPhotos(relationshipId: String) {
        if (mPhotosFragment == null) {
            mPhotosFragment = PhotosFragment().apply {
                arguments = Bundle().apply {
                    putString("relationship_id", relationshipId)
                }
            }
        } else mPhotosFragment!!.requireArguments().putString("relationship_id", relationshipId)
        // Replacing only when the fragment is not added avoids adding it to the container twice.
        if (!mPhotosFragment!!.isAdded) replaceWithBackStack(R.id.fl_container, mPhotosFragment!!)
    }

    private fun isProfileTabShown(): Boolean {
        return profileFragment != null && isFragmentShown(profileFragment!!.viewTag)
    }

    override fun onAlertSelected() = showAlerts()

    fun showAlerts() {
        addFragmentWithSlide(R.id.fl_container, AlertsFragment())
    }

    override fun startGroupDetail(relationship: Relationship) {
        // Request code 1005. A successful result only marks the user map presenter as needing a
        // refresh.
        val intent = Intent(this, GroupNavigatorImpl::class.java)
        intent.putExtra("relationship", relationship)
        intent.putExtra("group_view_edit", false)
        startActivityForResult(intent, 1005)
    }

    override fun showBrowser(url: String, title: String) {
        if (browserFragment == null) {

            browserFragment = BrowserFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("browser_url", url)
                    // An empty title is stored as null, so the browser screen gets no title rather
                    // than an empty one.
                    putSerializable("browser_title", title.ifEmpty { null })
                }
            }
        } else browserFragment!!.apply {
            requireArguments().putSerializable("browser_url", url)
            requireArguments().putSerializable("browser_title", title.ifEmpty { null })
        }
        // Like showPhotos, an already added browser keeps its place and only sees the new
        // arguments.
        if (!browserFragment!!.isAdded) replaceWithBackStack(R.id.fl_container, browserFragment!!)
    }

    /**
     * Hides the nav bar by animating from its height down to 0 over 300 ms. Each frame passes the
     * remaining offset to the callback, with isFinished true only at 0.
     */
    override fun setOnResult(b: (offset: Int, isFinished: Boolean) -> Unit) {
        if (bottomNavBar.visibility == View.VISIBLE) {
            val finalHeight = dimenPixels(R.dimen.button_nav_bar_height)
            cancelNavBarAnimation()
            navBarAnimator = ValueAnimator.ofInt(finalHeight, 0).apply {
                duration = 300
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    b?.invoke(value, value == 0)
                    // The translation is height minus value. Example: for a 56 px bar, value 28
                    // gives translationY 28, and value 0 gives 56, so the bar ends fully below its
                    // place.
                    bottomNavBar.translationY = (finalHeight - value).toFloat()
                    // At the end the bar is marked gone and the animator is cleared, so the next
                    // toggle starts from an idle state.
                    if (value == 0) {
                        bottomNavBar.visibility = View.GONE
                        navBarAnimator = null
                    }
                }
            }

            navBarAnimator?.start()
        } else bottomNavBar.visibility = View.GONE
    }

    /**
     * On the first call the view type and relationship go into the new fragment's arguments, and
     * the callback succeeds at once. Later calls pass all three to updateViewType, which decides
     * when the callback completes.
     */
    fun showMap(viewType: PhotosView.HomeTab = PhotosView.HomeTab.HOME, relationshipId: String? = null, callback: ResultCallback<Unit>? = null) {
        val mapFragment = mMapFragment
        if (mapFragment == null) {
            val bundle = Bundle()
            bundle.putSerializable("map_view_type", viewType)
            if (relationshipId != null) {
                bundle.putString("relationship_id", relationshipId)
            }
            mMapFragment = MapFragment().apply { arguments = bundle }
            callback?.onSuccess(Unit)
        } else {
            mapFragment.updateViewType(viewType, relationshipId, callback)
        }
        window.setupStatusBar()
        // During a pending map flow the map slides in over the current screen. Otherwise it
        // becomes the root and the back stack is cleared.
        if (mapFlowPending) {
            addFragmentWithSlide(R.id.fl_container, mMapFragment!!)
        } else {
            showRootFragment(R.id.fl_container, mMapFragment!!)
        }
    }

    override fun selectNavTab(buttonType: BottomNavBar.NavButton) {
        bottomNavBar.selectButton(buttonType)
    }

    override fun showChangePassword() {
        addFragmentWithSlide(R.id.fl_container, ChangePasswordView())
    }

    fun showChangeName() {
        addFragmentWithSlide(R.id.fl_container, ChangeNameView())
    }

    override fun openSmsApp(phone: String) {
        // Builds an sms URI for the number, which opens a messaging app on that number.
        val smsIntent = Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null))
        startActivity(smsIntent)
    }

    override fun startSplash() {
        val intent = Intent(this@HomeNavigatorImpl, SplashNavigatorImpl::class.java)
        // The flags start the splash screen fresh, and finishAffinity then closes every activity
        // of this task, so back cannot return to home.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finishAffinity()
    }

    override fun dismissOverlay() {
        // Pops only when one of the overlay screens is on top. Otherwise it does nothing.
        if (isOverlayShown()) supportFragmentManager.popBackStack()
    }

    override fun closeMapFlow(relationship: Relationship) {
        // Clears the details panel and the selected relationship before back runs, so the map
        // shows no selection afterwards.
        mMapFragment?.apply {
            detailsPanel?.bind(null)
            (presenter as MapPresenter).selectRelationship(null)
        }
        onBackPressed()
    }

    override fun showGeofenceList(relationship: Relationship, point: GeoPoint) {
        // The map is set to this relationship first, and the list then replaces it under the
        // "GeofenceListView" tag that onBackPressed checks.
        showMap(PhotosView.HomeTab.USER_INTERACTIONS, relationship.id)
        val fragment = GeofenceListFragment().apply {
            arguments = Bundle().apply {
                putSerializable("arg_relationship", relationship)
                if (point != null)
                    putSerializable("arg_location", point)
            }
        }
        replaceFragment(R.id.fl_container, fragment, "GeofenceListView")
    }

    override fun setListener(listener: MeetingMapView.StringCallback) {
        // Replaces any earlier listener. Only the latest one gets 1003 results.
        stringListenerRef = WeakReference<MeetingMapView.StringCallback?>(listener)
    }

    override fun startNoPremiumFreemium() {
        val intent = Intent(this, FragmentsNavigatorImpl::class.java)
        intent.putExtra("arg_fragment", FragmentsNavigatorImpl.RootFragment.NO_PREMIUM_GREEN)
        startActivity(intent)
    }

    /**
     * A new fragment is built on each call and kept in the field that isOverlayShown checks.
     */
    override fun showBigPicture(imageUrl: String, owner: User) {
        bigPictureFragment = BigPictureFragment().apply {
            arguments = Bundle().apply {
                putSerializable("owner", owner)
                putString("image_url", imageUrl)
            }
        }
        replaceWithBackStack(R.id.fl_container, bigPictureFragment!!)
    }

    override fun showAbout() {
        if (aboutFragment == null) aboutFragment = AboutViewImpl()
        addFragmentWithSlide(R.id.fl_container, aboutFragment!!)
    }

    override fun addProfileImageListener(profileImageListener: PhotoView2.PhotoCallback) {
        openImagePicker(profileImageListener)
    }

    override fun isChatShown(): Boolean {
        return chatFragment != null && isFragmentShown("ChatView")
    }

    override fun startRequestNavigator(relationshipId: String) {
        val intent = Intent(this, RequestNavigatorImpl::class.java)
        intent.putExtra("relationship_id", relationshipId)
        startActivity(intent)
        // Passing 0 for both animations turns off the transition into the request screen.
        overridePendingTransition(0, 0)
    }

    fun showProfileTab() {
        if (profileFragment == null) profileFragment = ProfileTabFragment()
        addFragmentWithSlide(R.id.fl_container, profileFragment!!)
    }

    /**
     * A null flag leaves the current value unchanged. The map is then shown in user-interactions
     * mode for the relationship.
     */
    override fun showMapForRelationship(relationshipId: String, callback: ResultCallback<Unit>, pendingMapFlow: Boolean?, popTab: Boolean?) {
        if (pendingMapFlow != null) mapFlowPending = pendingMapFlow
        if (popTab != null) popTabOnBack = popTab
        showMap(PhotosView.HomeTab.USER_INTERACTIONS, relationshipId, callback)
    }

    override fun showEditProfile() {
        addFragmentWithSlide(R.id.fl_container, EditProfileTabFragment())
    }

    /**
     * Shows the nav bar, but only when it is gone. If it is still pushed down, it animates from 0
     * to the bar height over 300 ms; otherwise it just becomes visible.
     */
    override fun setOnToggle(b: (offset: Int, isFinished: Boolean) -> Unit) {
        if (bottomNavBar.visibility == View.GONE) {
            if (bottomNavBar.translationY != 0f) {
                val finalHeight = dimenInt(R.dimen.button_nav_bar_height)
                bottomNavBar.visibility = View.VISIBLE
                cancelNavBarAnimation()

                val animator = ValueAnimator.ofInt(0, finalHeight).apply {
                    duration = 300
                    addUpdateListener { animation ->
                        val value = animation.animatedValue as Int
                        b?.invoke(value, value == finalHeight)
                        // translationY goes from the full height down to 0 as value rises.
                        // Example: 56 px at value 0, 0 at value 56, which fires the finish step.
                        bottomNavBar.translationY = (finalHeight - value).toFloat()
                        if (value == finalHeight) {
                            navBarAnimator = null
                            // At the end the animator is cleared and the bar is refreshed once it
                            // is fully in place.
                            bottomNavBar.refresh()
                        }
                    }
                }
                animator.start()
                navBarAnimator = animator
            } else bottomNavBar.visibility = View.VISIBLE
        }
    }

    /**
     * The upgrade screen gets the limit reason, so it can show why the limit applies.
     */
    override fun startNoPremiumUpgrade(reason: LimitNotAllowedUpgrade.Reason) {
        val intent = Intent(this, FragmentsNavigatorImpl::class.java)
        intent.putExtra("arg_fragment", FragmentsNavigatorImpl.RootFragment.UPGRADE_SUBSCRIPTION)
        intent.putExtra("arg_limit_reason", reason)
        startActivity(intent)
    }

    fun onSaveStarted() {}

    override fun accept(token: String) {}

    /**
     * Each granted permission is handled on its own, and unlisted permissions are ignored.
     */
    override fun onPermissionsGranted(permissions: List<String>) {
        for (permission in permissions) {
            when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION -> {

                    logger.setUserProperty(Tracker.LogLevel.LOCATION_PERMISSION, true)
                    // The permission check is queued on the map presenter only when the map is on
                    // screen. Otherwise the location grant is only recorded as a user property.
                    if (mMapFragment != null && isFragmentShown(mMapFragment!!.viewTag)) {

                        (mMapFragment?.presenter as MapPresenter?)?.let { it.lifecycleQueue.enqueue(PermissionCheckAction(it)) }
                    }
                }
                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    // The flag tells the picker whether the image is for the profile tab.
                    openGallery(isProfileTabShown())
                }
                Manifest.permission.CAMERA -> {
                    openCamera(isProfileTabShown())
                }
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    // The photo download needs the photos screen shown and its adapter present.
                    // Without an adapter the presenter logs a non-fatal error and shows it,
                    // including the relationship id.
                    if (isPhotosShown()) {
                        val presenter = mPhotosFragment!!.presenter as PhotosPresenter
                        val adapter = presenter.adapter
                        if (adapter != null) {
                            presenter.view.showLoading()
                            presenter.imageDownloader.downloadPicturesAsync(adapter.photos, presenter.lifecycleQueue, PhotoUploadCountHandler(presenter))
                        } else presenter.apply {
                            val cause = IllegalStateException("$relationshipId").toLoggableException()
                            logger.logNonFatal(Tracker.LogLevel.GENERAL, "Permission granted but no adapter", cause, "PhotosPresenter")
                            view.showError(cause)
                        }
                    }
                }
                Manifest.permission.READ_CONTACTS -> {
                    logger.setUserProperty(Tracker.LogLevel.CONTACTS_PERMISSION, true)
                    (peopleFragment?.presenter as SearchPresenter?)?.apply {
                        view.onContactsPermissionGranted()
                        view.showLoading()
                        contactsUseCase.execute(ContactsCallback(this))
                    }

                }
            }
        }
    }

    /**
     * True only when the map is on screen in user-interactions mode, not the home view.
     */
    override fun isMapShownForUser(): Boolean {
        return mMapFragment != null && isFragmentShown(mMapFragment!!.viewTag) && mMapFragment!!.viewType == PhotosView.HomeTab.USER_INTERACTIONS
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Facebook request codes go to the profile presenter's handler. No other branch runs for
        // them.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            profileFragment?.presenter?.facebookHandler?.onActivityResult(requestCode, resultCode, intent)
        }
        else when (requestCode) {
            // 1001 and 1002 reload the map, but only when the result is OK and the user map is
            // showing.
            1001, 1002 -> {
                if (resultCode == Activity.RESULT_OK && isMapShownForUser()) {
                    (mMapFragment!!.presenter as MapPresenter).reload()
                }
            }
            1003 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing result intent makes the non-null assertion throw. A missing
                    // relationship_id extra, or a listener that has been collected, only logs.
                    val relId = intent!!.getStringExtra("relationship_id")
                    val listener = stringListenerRef.get()
                    if (relId != null && listener != null)
                        listener.onRelationshipSelected(RelationshipId(relId))
                    else logger.debug("HomeNavigatorImpl", "User selected $relId but nobody listens!")
                }
            }
            // 1004 comes from pickRelationship. The returned relationship reloads the map in
            // user-interactions mode.
            1004 -> {
                if (resultCode == Activity.RESULT_OK) {
                    (mMapFragment?.presenter as MapPresenter?)?.reload(
                        PhotosView.HomeTab.USER_INTERACTIONS,
                        intent!!.getSerializableExtra("relationship") as Relationship
                    )
                }
            }
            1005 -> {
                if (resultCode == Activity.RESULT_OK && isMapShownForUser()) {
                    val presenter = mMapFragment!!.presenter as MapPresenter
                    presenter.needsRefresh = true
                }
            }
            // The people screen is not opened here. It is deferred to onPostResume through
            // pendingAction.
            1006 -> {
                if (resultCode == Activity.RESULT_OK) {
                    pendingAction = PendingAction.SHOW_PEOPLE
                }
            }
            else -> logger.logWarning(Tracker.LogLevel.NAVIGATION, "Unexpected request code for activity result", "HomeNavigatorImpl")
        }
    }

    /**
     * Checks run in a fixed order, and the first match decides: walkthrough overlay, geofence
     * list, chat over the home map, overlays, user map, home tab, then search over the home map.
     */
    override fun onBackPressed() {
        if (ignoreBackPress) {
            logger.logInfo(Tracker.LogLevel.BACK_NAVIGATION, "user click back and nothing happend", "HomeNavigatorImpl")
            return
        } else if (isFragmentShown("GeofenceListView")) {
            (mMapFragment?.presenter as MapPresenter?)?.resetState()
            super.onBackPressed()
        } else {
            val isChatShowing = isChatShown()
            // Chat opened from the home map, with no people screen kept, reveals the nav bar and
            // resets the map before popping the chat.
            if (isChatShowing && peopleFragment == null && mMapFragment!!.viewType == PhotosView.HomeTab.HOME) {
                setOnToggle { _, _ -> }
                (mMapFragment?.presenter as MapPresenter?)?.resetState()
                super.onBackPressed()
            } else if (isOverlayShown()) {
                (mMapFragment?.presenter as MapPresenter?)?.resetState()
                super.onBackPressed()
            } else if (isMapShownForUser()) {
                if (popTabOnBack) {
                    popTabOnBack = false
                    setOnToggle { _, _ -> }
                }
                if (mapFlowPending) {
                    mapFlowPending = false
                    supportFragmentManager.popBackStack()
                } else {
                    // Otherwise the map goes back to the home view, and the kept search or people
                    // screen is put over it without a back stack entry.
                    with(mMapFragment!!) {
                        with(presenter as MapPresenter) { view.updateViewType(PhotosView.HomeTab.HOME) }
                    }
                    if (mSearchFragment != null) addFragmentWithSlide(R.id.fl_container, mSearchFragment!!, addToBackStack = false, clearBackStack = false)
                    else if (peopleFragment != null) addFragmentWithSlide(R.id.fl_container, peopleFragment!!, addToBackStack = false, clearBackStack = false)
                }
            } else if (isHomeTabShown()) {
                // Back on the bare home map closes every activity in the task.
                finishAffinity()
            } else if (mMapFragment != null && isFragmentShown(mMapFragment!!.viewTag) &&
                isFragmentShown(mSearchFragment?.viewTag) &&
                mMapFragment!!.viewType == PhotosView.HomeTab.HOME
            ) {
                // Search shown over the home map is popped, which returns to the map.
                supportFragmentManager.popBackStack()
            } else super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both views are looked up after super.onCreate. The bar gets this activity as its nav
        // helper.
        mKeyboardUtil = KeyboardPaddingHelper(this, findViewById<View>(R.id.rootView))
        mBottomNavBar = findViewById(R.id.bottomNavigationBar)
        bottomNavBar.navHelper = this
    }

    override fun onPause() {
        super.onPause()
        bottomNavBar.onPause()
        mKeyboardUtil.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
        // pendingAction is read once per resume. SHOW_PEOPLE is reset first, then refreshes the
        // people list if it is shown, or opens the people screen.
        when (pendingAction) {
            PendingAction.NONE -> {}
            PendingAction.SHOW_PEOPLE -> {
                pendingAction = PendingAction.NONE
                if (peopleFragment != null && isFragmentShown(peopleFragment!!.viewTag)) {
                    peopleFragment!!.refreshList(true)
                } else showPeople()
            }
            PendingAction.GROUP_DETAIL_LEAVE -> onBackPressed()
        }
        (intent.getSerializableExtra("chat_relationship") as Relationship?)?.let {
            // The extra is removed before it is handled, so a later resume does not reopen the
            // same chat.
            intent.removeExtra("chat_relationship")
            onRelationshipUpdated(it)
        }
    }

    override fun onResume() {
        super.onResume()
        bottomNavBar.onResume()
        mKeyboardUtil.onResume()
    }

    override fun onStart() {
        super.onStart()
        window.setupStatusBar()
        // The cutout detector is tied to the activity lifecycle, and its state is exposed through
        // getStepState.
        mDisplayCutoutDetector.startListening(lifecycle, rootView)
    }

    override fun onMeetingPointNamed(name: String) {
        // Back closes the name screen first. The callback is posted to the main thread, so it runs
        // after this call returns rather than during back handling.
        onBackPressed()
        postOnMainThread { meetingPointNameCallback?.invoke(name) }
    }

    /** The meeting point screen closes; a chosen name goes where a new meeting point's name goes. */
    override fun finishWithName(name: String?) = if (name != null) onMeetingPointNamed(name) else onBackPressed()

    /**
     * Chat images use the same picker path as profile images.
     */
    override fun addChatImageListener(chatImageListener: PhotoView2.PhotoCallback) {
        openImagePicker(chatImageListener)
    }

    override fun isHomeTabShown(): Boolean {
        // The home tab counts as shown only when the map is in home view and search is not on
        // screen. onBackPressed then finishes the app.
        return mMapFragment != null && isFragmentShown(mMapFragment!!.viewTag) &&
            !isFragmentShown(mSearchFragment?.viewTag) && mMapFragment!!.viewType == PhotosView.HomeTab.HOME
    }

    override fun showChangeEmail() = addFragmentWithSlide(R.id.fl_container, ChangeEmailView())

    override fun pickRelationship(relationship: Relationship) {
        // Request code 1004. onActivityResult reloads the map with the relationship the invite
        // screen returns.
        startInviteNavigator(1004, relationship)
    }

    override fun showMeetingPointView(relationshipId: String, point: GeoPoint, point1: MeetingPoint) {
        // Replaced under its own tag, with the relationship, point and meeting point passed
        // through newInstance.
        replaceFragment(
            R.id.fl_container,
            MeetingPointFragment.newInstance(relationshipId, point, point1),
            "MeetingPointViewBackStack"
        )
    }

    fun showPeople() {
        // Clearing search keeps it mutually exclusive with people, mirroring showSearch.
        mSearchFragment = null
        if (peopleFragment == null) peopleFragment = PeopleView()
        addFragmentWithSlide(R.id.fl_container, peopleFragment!!)
    }

    /**
     * A finished profile save returns to the map in home view.
     */
    override fun onSaveFinished() = showMap(PhotosView.HomeTab.HOME)

    /**
     * Active means the nav bar is visible, which setOnResult and setOnToggle control.
     */
    override val isActive: Boolean get() = bottomNavBar.visibility == View.VISIBLE

    /**
     * The deferred actions that onPostResume runs after a launched screen returns.
     */
    enum class PendingAction {
        NONE,
        SHOW_PEOPLE,
        GROUP_DETAIL_LEAVE;
    }

    override fun navigateTo(fragment: Fragment, tag: String?, animation: Navigator.TransitionType) {
        mEmbeddedNavigationImpl.navigateTo(fragment, tag, animation)
    }

    override fun getStepState(): LiveData<Int> = mDisplayCutoutDetector.getStepState()

    /** The tab named by the launching intent, the map by default. */
    override fun showInitialFragment() = handleTabIntent()

    /** Back is ignored while a walkthrough overlay is on screen. */
    private val ignoreBackPress get() = isWalkthroughShowing

    /**
     * Unwraps the RelationshipId so the main showMap gets its string value.
     */
    private fun showMap(viewType: PhotosView.HomeTab, relationshipId: RelationshipId) = showMap(viewType, relationshipId.value)

    /** The map becomes the only screen: the back stack is cleared and the map is not added to it. */
    private fun showRootFragment(containerId: Int, fragment: Fragment) =
        addFragmentWithSlide(containerId, fragment, addToBackStack = false, clearBackStack = true)

    /**
     * With clearBackStack, every back stack entry is popped at once before the new transaction, so
     * the new fragment becomes the root.
     */
    private fun addFragmentWithSlide(containerId: Int, fragment: Fragment, addToBackStack: Boolean, clearBackStack: Boolean) {
        if (clearBackStack) supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = supportFragmentManager.beginTransaction()
        // Sets the enter, exit, pop-enter and pop-exit slides, so back plays the reverse motion.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        // The tag is the BaseView name, otherwise the LoggableView name, otherwise null.
        // isFragmentShown looks fragments up by these tags.
        transaction.replace(containerId, fragment, (fragment as? BaseView)?.getViewName() ?: (fragment as? LoggableView)?.fragmentName)
        // Every entry uses the same back stack name, so entries are told apart by position, not by
        // name.
        if (addToBackStack) transaction.addToBackStack("back_stack_navigator")
        transaction.commit()
    }

    /** The picked or taken image goes to this listener. */
    private fun openImagePicker(listener: PhotoView2.PhotoCallback) = setPhotoCallback(listener)

    override fun openSettings() = openAppSettings()

    /**
     * Reloads only when the map and its presenter exist.
     */
    override fun refreshMap() {
        (mMapFragment?.presenter as MapPresenter?)?.reload()
    }

    /**
     * The listener gets the name typed into the new meeting point screen.
     */
    override fun setOnSelected(listener: (String) -> Unit) = showNewMeetingPoint(listener)

    /**
     * The message string is passed to showMap as its relationship id.
     */
    override fun showTabMessage(tab: PhotosView.HomeTab, message: String, callback: ResultCallback<Unit>) = showMap(tab, message, callback)

    /**
     * Both map state calls do nothing until the map fragment has been created.
     */
    override fun showDataState() {
        mMapFragment?.showDataState()
    }

    override fun showError() {
        mMapFragment?.showError()
    }

    override fun enterSearchMode() = showSearch()

    override fun exitSearchMode() {
        // Pops only when search is on screen, so a stray call does not pop another screen.
        if (isFragmentShown(mSearchFragment?.viewTag)) supportFragmentManager.popBackStack()
    }

    override fun onPeopleSelected() = showPeople()

    /**
     * Each call builds a new live screen.
     */
    override fun onLiveSelected() = addFragmentWithSlide(R.id.fl_container, MyLiveViewImpl())

    override fun onProfileSelected() = showProfileTab()

    /**
     * An expired live session reopens the live screen.
     */
    override fun onLiveExpired() = onLiveSelected()

    override fun replaceWith(fragment: Fragment, tag: String?, animation: Navigator.TransitionType) {
        mEmbeddedNavigationImpl.replaceWith(fragment, tag, animation)
    }

    override fun addTo(fragment: Fragment, tag: String?, animation: Navigator.TransitionType) {
        mEmbeddedNavigationImpl.addTo(fragment, tag, animation)
    }

    /**
     * Back handling for fragments under the embedded navigator is left entirely to it, and its
     * boolean result is passed through.
     */
    override fun handleBackPress(tag: String?): Boolean {
        return mEmbeddedNavigationImpl.handleBackPress(tag)
    }
}
