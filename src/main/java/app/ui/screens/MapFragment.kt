/*
 * Hosts a Google MapView with a home toolbar and a per-relationship details toolbar, and forwards
 * each fragment lifecycle call to the MapView and the presenter. The MapPresenter built in
 * createPresenter drives the screen through the PhotosView methods. showLoading returns to the
 * home layout, and addRelationship builds a RelationshipPanel of widgets for one relationship and
 * pins it to the bottom of the root. The other callbacks update that panel, a GPS banner and an
 * animated group switcher list. viewType and detailsWidget are the shared state: showLoading and
 * addRelationship set them, and updateMapPadding and the panel updaters read them.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.prinora.domain.entity.Relationship
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView
import app.analytics.DependencyContainer
import app.album.photos.RelationshipSwitcherAdapter
import app.image.dimen.getDimension2
import app.image.loader.ResultCallback
import app.map.details.widget.AddClickListener
import app.map.details.widget.ChatWidget
import app.map.details.widget.DismissCallback
import app.map.details.widget.EditClickListener
import app.map.details.widget.InviteWidget
import app.map.details.widget.LocationClickListener
import app.map.details.widget.MeetingPointWidget
import app.map.details.widget.MemberClickListener
import app.map.details.widget.MoreClickListener
import app.map.details.widget.PhotosWidget
import app.map.details.widget.RelationshipPanel
import app.map.details.widget.SettingsClickListener
import app.map.details.widget.SettingsWidget
import app.map.details.widget.ShareClickListener
import app.map.details.widget.TimerWolaWidget
import app.map.details.widget.UserWidget
import app.power.BatteryOptimizationMonitor
import app.presenter.MapPresenter
import app.presenter.MapReadyAction
import app.presenter.RelationshipActionInvoker
import app.usecase.CheckDidAskLocationPermissionCountUseCase
import app.usecase.DeletePendingDelegationMessageUseCase
import app.usecase.ExpireRelationshipWolaUseCase
import app.usecase.GetLocalGroupRelationshipsUseCase
import app.usecase.GetLocalHomeDataUseCase
import app.usecase.GetLocalUnreadMessageCountUseCase
import app.usecase.GetPendingDelegationMessagesUseCase
import app.usecase.GetRelationshipLocalOrRemoteUseCase
import app.usecase.GetServerAppVersionUseCase
import app.usecase.ListenRealtimeUserInfoUseCase
import app.usecase.SendPushTokenUseCase
import app.usecase.SetDidAskLocationPermissionCountUseCase
import app.usecase.SetRecentlyAccessedFamiUseCase
import app.util.loadDefault
import app.util.screenHeightPx
import app.util.sortList

class MapFragment : BaseLayoutFragment<MapPresenter>(), PhotosView, OnMapReadyCallback {

    /**
     * Banner shown by showConfirm and hidden by hideLoading; its button appears only when a
     * callback is given.
     */
    private lateinit var mVgGpsAdvertisement: ViewGroup
    private lateinit var mTvGpsAdvertisement: TextView
    private lateinit var mBtnGpsAdvertisement: TextView
    /**
     * This view, the switcher background and the two white title views fade in and out together in
     * showError and setDownloadEnabled.
     */
    private lateinit var mVBlurredMapBackground: View
    private lateinit var mVGroupSwitcherBackground: View
    /**
     * Its height is set by hand from calculateGroupSwitcherHeight, scaled by the animation value
     * while the switcher fades.
     */
    private lateinit var mRvGroupSwitcher: RecyclerView

    /**
     * Created with the fragment, so its item count survives view recreation and showRelationships
     * can compare old and new counts.
     */
    private val groupSwitcherAdapter = RelationshipSwitcherAdapter()

    override fun getLayoutId() = R.layout.view_map

    override fun getViewName() = "MapView"
    /**
     * The home map until showLoading or addRelationship sets it; read by updateMapPadding.
     */
    override var viewType: PhotosView.HomeTab = PhotosView.HomeTab.HOME

    /**
     * Null until initView looks it up, so every lifecycle forward uses a safe call and is skipped
     * before then.
     */
    private var mapView: MapView? = null
    private lateinit var mVgToolbarHome: ViewGroup
    private lateinit var mVgToolbarDetails: ViewGroup
    private lateinit var mClRoot: ConstraintLayout
    private lateinit var mFlMapContainer: FrameLayout
    private lateinit var mClSearch: ConstraintLayout
    private lateinit var mIvCenter: ImageView
    private lateinit var mIvCenterDetails: ImageView
    private lateinit var mLlBack: LinearLayout
    private lateinit var mLlButtonsHome: LinearLayout
    private lateinit var mLlButtonsDetails: LinearLayout
    private lateinit var mTvMapDetailsTitle: TextView
    private lateinit var mTvMapDetailsTitleWhite: TextView
    private lateinit var mIvMapDetailsTitle: ImageView
    private lateinit var mIvMapDetailsTitleWhite: ImageView
    private lateinit var mVMapDetailsTitle: View
    /**
     * Non-null only between addRelationship and the next showLoading; setPhotoCount and
     * showDataState dereference it with !! and throw outside that window.
     */
    private var detailsWidget: RelationshipPanel? = null
    val detailsPanel get() = detailsWidget
    private lateinit var mClMapInactiveContact: ConstraintLayout
    private lateinit var mBtnInactiveContact: Button
    private lateinit var mIvInactiveContact: AvatarImageView
    private lateinit var mTvInactiveContact: TextView

    /**
     * Forwarding the saved state to MapView.onCreate is part of the MapView lifecycle contract; if
     * initView has not run yet, mapView is null and the call is skipped.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        return super.onCreateView(inflater, parent, state).apply {
            mapView?.onCreate(state)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * The presenter gets the container's services and a use case of its own for each job it runs.
     */
    override fun createPresenter(): MapPresenter {
        // Four of the use cases are also handed to registerUseCase; the rest are only passed to
        // the presenter.
        val container = DependencyContainer
        return MapPresenter(
            this,
            activity as MeetingMapView,
            container.clusterStore,
            container.locationHelper,
            container.createAppVersionHelper(),
            container.appExecutor,
            GetLocalHomeDataUseCase(container.relationshipService, container.permissions, container.liveRelationshipService).also(container::registerUseCase),
            ListenRealtimeUserInfoUseCase(container.userService),
            SendPushTokenUseCase(container.userService),
            GetRelationshipLocalOrRemoteUseCase(container.relationshipService, container.userService),
            CheckDidAskLocationPermissionCountUseCase(container.userService),
            SetDidAskLocationPermissionCountUseCase(container.userService),
            container.publishRealtimeInfoUseCase(),
            GetServerAppVersionUseCase(container.createPlacesStore()),
            ExpireRelationshipWolaUseCase(container.relationshipService),
            GetLocalUnreadMessageCountUseCase(container.chatService).also(container::registerUseCase),
            container.settings,
            GetLocalGroupRelationshipsUseCase(container.relationshipService),
            SetRecentlyAccessedFamiUseCase(container.userService, container.relationshipService).also(container::registerUseCase),
            GetPendingDelegationMessagesUseCase(container.userService).also(container::registerUseCase),
            DeletePendingDelegationMessageUseCase(container.userService),
            BatteryOptimizationMonitor(container.tracker)
        )
    }

    override fun initView(view: View) {
        // Map loading starts here; onMapReady is called back on this fragment once the GoogleMap
        // exists.
        mapView = view.findViewById<MapView>(R.id.mapView).apply {
            getMapAsync(this@MapFragment)
        }

        mVgToolbarHome = view.findViewById(R.id.toolbarHome)
        mVgToolbarDetails = view.findViewById(R.id.toolbarDetails)
        mClRoot = view.findViewById(R.id.clRoot)
        mFlMapContainer = view.findViewById(R.id.flMapContainer)
        mClSearch = view.findViewById(R.id.clSearch)
        mLlButtonsHome = view.findViewById(R.id.llButtonsHome)
        mLlButtonsDetails = view.findViewById(R.id.llButtonsDetails)
        mIvCenter = view.findViewById(R.id.ivCenter)
        mIvCenterDetails = view.findViewById(R.id.ivCenterDetails)
        mLlBack = view.findViewById(R.id.llBack)
        mVMapDetailsTitle = view.findViewById(R.id.vMapDetailsTitle)
        mTvMapDetailsTitle = view.findViewById(R.id.tvMapDetailsTitle)
        mIvMapDetailsTitle = view.findViewById(R.id.ivMapDetailsTitle)
        mClMapInactiveContact = view.findViewById(R.id.mapInactiveContact)
        mBtnInactiveContact = view.findViewById(R.id.btnInactiveContact)
        mIvInactiveContact = view.findViewById(R.id.ivInactiveContact)
        mTvInactiveContact = view.findViewById(R.id.tvInactiveContact)
        mVgGpsAdvertisement = view.findViewById(R.id.gpsAdvertisement)
        mTvGpsAdvertisement = view.findViewById(R.id.tvGpsAdvertisement)
        mBtnGpsAdvertisement = view.findViewById(R.id.btnGpsAdvertisement)
        mTvMapDetailsTitleWhite = view.findViewById(R.id.tvMapDetailsTitleWhite)
        mIvMapDetailsTitleWhite = view.findViewById(R.id.ivMapDetailsTitleWhite)
        mVBlurredMapBackground = view.findViewById(R.id.vBlurredMapBackground)
        mVGroupSwitcherBackground = view.findViewById(R.id.vGroupSwitcherBackground)
        mRvGroupSwitcher = view.findViewById(R.id.rvGroupSwitcher)

        // The same shadow elevation lifts the search box, back button and both button rows above
        // the map.
        val elevation = resources.getDimension(R.dimen.shadow_elevation)
        ViewCompat.setElevation(mClSearch, elevation)
        ViewCompat.setElevation(mLlBack, elevation)
        ViewCompat.setElevation(mLlButtonsHome, elevation)
        ViewCompat.setElevation(mLlButtonsDetails, elevation)
        mRvGroupSwitcher.adapter = groupSwitcherAdapter
    }

    /**
     * Despite its name, this wires every click handler on the screen. onStart calls it, so
     * listeners are reattached each time the fragment becomes visible. Each ToolbarClickListener
     * code selects one branch in its onClick.
     */
    override fun onViewPaused() {
        mIvCenter.setOnClickListener(ToolbarClickListener(0, this))
        mIvCenterDetails.setOnClickListener(ToolbarClickListener(1, this))
        mLlBack.setOnClickListener(ToolbarClickListener(2, this))
        mClSearch.setOnClickListener(ToolbarClickListener(3, this))
        mBtnInactiveContact.setOnClickListener(ToolbarClickListener(4, this))
        mVMapDetailsTitle.setOnClickListener(ToolbarClickListener(5, this))
        mTvMapDetailsTitleWhite.setOnClickListener(ToolbarClickListener(6, this))
        // A tapped switcher row is loaded through loadDefault with an action that carries the
        // chosen relationship.
        groupSwitcherAdapter.onItemClick = {
            presenter.view.loadDefault(action = RelationshipActionInvoker(presenter, it))
        }
        mVBlurredMapBackground.setOnClickListener(ToolbarClickListener(7, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        presenter.onPause()
    }

    /**
     * The listeners are wired before the map and presenter start, so taps are handled as soon as
     * they begin.
     */
    override fun onStart() {
        super.onStart()
        onViewPaused()
        mapView?.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        presenter.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Runs before the MapView stops; it is the counterpart of onViewPaused.
        onViewStopped()
        mapView?.onStop()
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        presenter.onCreate()
    }

    /**
     * The pending header refresh and cursor blink runnables are removed before the panel is
     * detached, so neither fires against a removed view. Calling this with no panel does nothing.
     */
    private fun removeDetailsWidget() {
        detailsWidget?.let {
            it.headerWidget?.refreshHandler?.removeCallbacks(it.headerWidget?.refreshTask)
            it.detailsWidget?.blinkHandler?.removeCallbacks(it.detailsWidget?.cursorBlinker)
            mClRoot.removeView(it)
            detailsWidget = null
        }
    }

    /**
     * Returns to the home layout: home toolbar, no panel, no inactive-contact card and home map
     * padding.
     */
    override fun showLoading() {
        mVgToolbarHome.visibility = View.VISIBLE
        mVgToolbarDetails.visibility = View.GONE
        viewType = PhotosView.HomeTab.HOME
        removeDetailsWidget()
        updateInactiveContact(null)
        updateMapPadding()
    }

    /**
     * Only the GPS banner is hidden; the toolbars keep their current state.
     */
    override fun hideLoading() {
        mVgGpsAdvertisement.visibility = View.GONE
    }

    /**
     * Builds a fresh details panel for the relationship, replacing any earlier one. The active
     * flag decides whether the inactive-contact card is shown. The steps must run in order: the
     * titles are set before updateInactiveContact reads mTvMapDetailsTitle, and viewType is set
     * before updateMapPadding reads it.
     */
    override fun addRelationship(oldId: String?, relationship: Relationship, active: Boolean) {
        mVgToolbarHome.visibility = View.GONE
        mVgToolbarDetails.visibility = View.VISIBLE

        // A group shows its own name. Any other relationship shows its first member's username, so
        // mMemberList must not be empty.
        if (relationship.isGroup()) {
            mTvMapDetailsTitle.text = relationship.name
            mTvMapDetailsTitleWhite.text = relationship.name
        } else {
            mTvMapDetailsTitle.text = relationship.mMemberList[0].user.username
            mTvMapDetailsTitleWhite.text = relationship.mMemberList[0].user.username
        }

        viewType = PhotosView.HomeTab.USER_INTERACTIONS
        removeDetailsWidget()

        val currentContext = requireContext()

        // create and add widget
        val panel = RelationshipPanel(currentContext).also {
            detailsWidget = it
            it.id = R.id.mapWolaDetailsToolbar
            it.setOnWidgetClickListener(RelationshipActions(this))
            // Inserting the panel right after the map container puts it above the map in drawing
            // order and below the later children of the root.
            val index = mClRoot.indexOfChild(mClRoot.findViewById(R.id.flMapContainer)) + 1
            mClRoot.addView(it, index)
            ConstraintSet().let { cs ->
                cs.constrainHeight(it.id, ViewGroup.LayoutParams.WRAP_CONTENT)
                // anchor the panel to the parent's bottom (4), start (6) and end (7); 0 is the parent
                cs.connect(it.id, 4, 0, 4)
                cs.connect(it.id, 6, 0, 6)
                cs.connect(it.id, 7, 0, 7)
                cs.applyTo(mClRoot)
                // The set has already been applied to the children's layout params, so clearing
                // the root's stored set leaves those constraints in place.
                mClRoot.setConstraintSet(null)
                mClRoot.requestLayout()
            }
        }
        // bind the widget
        panel.mRelationship = relationship
        panel.headerWidget?.refreshHandler?.removeCallbacks(panel.headerWidget?.refreshTask)
        panel.detailsWidget?.blinkHandler?.removeCallbacks(panel.detailsWidget?.cursorBlinker)
        panel.removeAllViews()
        panel.isHorizontalScrollBarEnabled = false
        panel.isVerticalScrollBarEnabled = false

        val panelContext = panel.context

        // The meeting point widget and the settings widget further down are only created for
        // groups, so their panel fields stay null otherwise and are skipped when widgets are
        // added.
        if (relationship.isGroup()) {
            MeetingPointWidget(panelContext, relationship).apply {
                setOnClickListener(LocationClickListener(panel))
                panel.meetingPointWidget = this
            }
        }
        PhotosWidget(panelContext).apply {
            setOnClickListener(AddClickListener(panel))
            // Without a last thumbnail URL, the photos widget keeps its default image until
            // setDownloadButtonText supplies one.
            relationship.lastPhotoThumbnailUrl?.let {
                photoUrl = it
                refresh()
            }
            panel.membersWidget = this
        }

        panel.mMembersWidgetList = ArrayList<UserWidget>()
        LinearLayout(panel.context).also {
            it.orientation = LinearLayout.HORIZONTAL
            panel.mLlMembersContainer = it
            it.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }
        // The list is copied before sorting so that the relationship's own active member list is
        // left unchanged.
        val activeMembers = ArrayList(relationship.activeMemberList())
        sortList(activeMembers)
        for (member in activeMembers) {
            panel.mMembersWidgetList.add(UserWidget(panel.context, member.user))
            panel.mMembersWidgetList.last().setOnClickListener(MemberClickListener(member, panel))
            panel.mLlMembersContainer.addView(panel.mMembersWidgetList.last())
        }
        if (relationship.isGroup()) {
            SettingsWidget(panel.context).apply {
                setOnClickListener(MoreClickListener(panel))
                panel.locationWidget = this
            }
        }
        InviteWidget(panel.context).apply {
            setOnClickListener(EditClickListener(panel))
            panel.inviteWidget = this
        }

        // Widgets are added in a fixed order: timer, chat, meeting point, photos, settings, member
        // row, invite. A null optional widget is left out.
        val widgetsLayout = LinearLayout(panel.context)
        widgetsLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        panel.addView(widgetsLayout)
        TimerWolaWidget(panel.context, relationship.wola).apply {
            setOnClickListener(SettingsClickListener(panel))
            // When the timer finishes, a DismissCallback on the panel runs.
            timerWolaFinishedCallback = DismissCallback(panel)::invoke
            panel.headerWidget = this
            widgetsLayout.addView(this)
        }
        ChatWidget(panel.context, relationship).apply {
            setOnClickListener(ShareClickListener(panel))
            panel.detailsWidget = this
            widgetsLayout.addView(this)
        }
        panel.meetingPointWidget?.let {
            widgetsLayout.addView(it)
        }
        panel.membersWidget?.let {
            widgetsLayout.addView(it)
        }
        panel.locationWidget?.let {
            widgetsLayout.addView(it)
        }
        widgetsLayout.addView(panel.mLlMembersContainer)
        panel.inviteWidget?.let {
            widgetsLayout.addView(it)
        }

        // The first refresh is timed to a whole minute from the start time. For example, with a
        // start 130,000 ms after now, the delay is 130,000 % 60,000 = 10,000 ms. No refresh is
        // posted when durationMillis is null, and startTimeMillis is then required by !!.
        panel.headerWidget?.let {
            if (it.durationMillis != null) {
                val delay = (it.startTimeMillis!! - it.timeSource.currentMillis()) % 60_000L
                it.refreshHandler.postDelayed(it.refreshTask, delay)
            }
        }
        panel.detailsWidget?.let {
            // The chat cursor starts blinking 800 ms after the panel is built.
            it.blinkHandler.postDelayed(it.cursorBlinker, 800L)
        }
        updateInactiveContact(if (active) relationship else null)
        updateMapPadding()
    }

    override fun setPhotoCount(photos: Int) {
        // Passes the count to the panel's unread message count; there must be a panel from
        // addRelationship.
        detailsWidget!!.setUnreadMessageCount(photos);
    }

    /**
     * Takes 60 percent of the room above the panel, capped at the screen height, but no more than
     * the rows need, and never less than one row. For example, with 100 px rows and 3 items the
     * ideal is 300; a 2000 px container with a 400 px panel gives max 1600 and 60 percent is 960,
     * so the result is 300. With 20 items the result is 960, and with 0 items it is 100.
     */
    fun calculateGroupSwitcherHeight(): Int {
        val groupSwitcherItemHeight =
            requireContext().resources.getDimensionPixelSize(R.dimen.group_switcher_item_height)
        val maxHeight = (mFlMapContainer.height - (detailsWidget?.height ?: 0)).coerceAtMost(
            screenHeightPx().toInt()
        )
        val idealHeight = groupSwitcherItemHeight * groupSwitcherAdapter.itemCount
        return groupSwitcherItemHeight
            .coerceAtLeast((0.6F * maxHeight).toInt().coerceAtMost(idealHeight))
    }

    override fun showRelationships(relationships: List<Relationship>) {
        val previousItemCount = groupSwitcherAdapter.itemCount
        val newItemCount = relationships.size
        groupSwitcherAdapter.setItems(relationships)
        // The list is only resized while the switcher is shown, and only when the item count
        // changed. Otherwise the animations in showError and setDownloadEnabled set the height.
        if (hasPendingPermission() && previousItemCount != newItemCount) {
            mRvGroupSwitcher.layoutParams = (mRvGroupSwitcher.layoutParams as ConstraintLayout.LayoutParams).apply {
                height = calculateGroupSwitcherHeight()
            }
        }
    }

    /**
     * The index is not used; the navigator dismisses its overlay.
     */
    override fun removeAttachedFragment(index: Int) = presenter.navigator.dismissOverlay()

    override fun showChat(relationship: Relationship) = presenter.navigator.showChat(relationship)

    override fun showRelationshipDetail(relationship: Relationship) {
        // Does nothing when no panel exists.
        detailsWidget?.bindRelationship(relationship);
    }

    /**
     * Shows the tappable title and its icon again; refresh hides them.
     */
    override fun clearSelection() {
        mVMapDetailsTitle.visibility = View.VISIBLE
        mIvMapDetailsTitle.visibility = View.VISIBLE
    }

    /**
     * With enabled, the switcher fades from alpha 1 to 0 and its height shrinks to zero.
     * FadeOutListener then hides the views and calls onEnd. Otherwise the views are hidden at once
     * and onEnd runs right away.
     */
    override fun setDownloadEnabled(enabled: Boolean, onEnd: (() -> Unit)?) {
        // The target height is taken once before the animation, so each frame scales the same
        // value.
        val groupSwitcherHeight = calculateGroupSwitcherHeight()
        val views = listOf<View>(mVBlurredMapBackground, mVGroupSwitcherBackground, mTvMapDetailsTitleWhite, mIvMapDetailsTitleWhite)
        if (enabled) {
            ValueAnimator().apply {
                setEvaluator(FloatEvaluator())
                setFloatValues(1.0f, 0.0f)
                addUpdateListener {
                    val value = it.animatedValue as Float
                    views.forEach { view ->
                        view.alpha = value
                    }
                    mRvGroupSwitcher.layoutParams = (mRvGroupSwitcher.layoutParams as ConstraintLayout.LayoutParams).apply {
                        height = (groupSwitcherHeight * value).toInt()
                    }
                }
                addListener(FadeOutListener(views, onEnd))
                start()
            }
        } else {
            views.forEach { view ->
                view.visibility = View.GONE
            }
            onEnd?.invoke()
        }
    }

    /**
     * Adds one to the chat widget's unread count and redraws it; there must be a panel from
     * addRelationship.
     */
    override fun showDataState() {
        detailsWidget!!.detailsWidget?.let {
            it.unreadMessage++
            it.refresh()
        }
    }

    override fun showConfirm(messageRes: Int, onClick: (() -> Unit)?) {
        mVgGpsAdvertisement.visibility = View.VISIBLE
        mTvGpsAdvertisement.setText(messageRes)
        mBtnGpsAdvertisement.visibility = if (onClick != null) View.VISIBLE else View.GONE
        // A listener is set even when onClick is null; a tap then does nothing, and the button is
        // hidden anyway.
        mBtnGpsAdvertisement.setOnClickListener(CallbackClickListener(onClick))
    }

    /**
     * Updates only the photos widget of the current panel; it does nothing when no panel exists.
     */
    override fun setDownloadButtonText(lastPhotoThumbnailUrl: String) {
        detailsWidget?.membersWidget?.let {
            it.photoUrl = lastPhotoThumbnailUrl
            it.refresh()
        }
    }

    /**
     * Hides the tappable title and closes the switcher without animation.
     */
    override fun refresh() {
        mVMapDetailsTitle.visibility = View.GONE
        mIvMapDetailsTitle.visibility = View.GONE
        setDownloadEnabled(false, null)
    }

    /**
     * Despite its name, this opens the group switcher. The overlay views are made visible at alpha
     * 0, then fade to 1 while the list grows from 0 to its full height.
     */
    override fun showError() {
        val groupSwitcherHeight = calculateGroupSwitcherHeight()
        val views = listOf<View>(mVBlurredMapBackground, mVGroupSwitcherBackground, mTvMapDetailsTitleWhite, mIvMapDetailsTitleWhite)
        views.forEach {
            it.visibility = View.VISIBLE
            it.alpha = 0.0f
        }
        ValueAnimator().apply {
            setEvaluator(FloatEvaluator())
            setFloatValues(0.0f, 1.0f)
            addUpdateListener {
                val value = it.animatedValue as Float
                views.forEach { view ->
                    view.alpha = value
                }
                mRvGroupSwitcher.layoutParams = (mRvGroupSwitcher.layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = (groupSwitcherHeight * value).toInt()
                }
            }
            start()
        }
    }

    override fun showTabMessage(
        viewType: PhotosView.HomeTab,
        parameter: String?,
        callback: ResultCallback<Unit>?
    ) {
        // The tab and relationship id are written into the fragment arguments before the presenter
        // is asked to switch views.
        requireArguments().putSerializable("map_view_type", viewType)
        requireArguments().putString("relationship_id", parameter)
        presenter.updateView(viewType, relationshipId = parameter, callback = callback)
    }

    /**
     * The white title is visible only while the group switcher is open, so this reports whether
     * the switcher is showing.
     */
    override fun hasPendingPermission() = mTvMapDetailsTitleWhite.visibility == View.VISIBLE

    override fun onMapReady(googleMap: GoogleMap) {
        // Setup that needs the map goes through the presenter's scheduler. Padding is applied
        // again here because showLoading or addRelationship may have run before the map existed.
        presenter.schedule(MapReadyAction(presenter, googleMap))
        updateMapPadding()
    }

    /**
     * Reads viewType, the home map's until showLoading or addRelationship sets it. The call does
     * nothing while presenter.googleMap is null.
     */
    private fun updateMapPadding() {
        // The home map leaves room for the bottom navigation bar and the search bar. The details
        // view leaves room for its toolbar and panel. Horizontal padding is the same on both
        // sides.
        val paddingBottom = when (viewType) {
            PhotosView.HomeTab.HOME -> resources.getDimension(R.dimen.button_nav_bar_height_with_shadow)
            PhotosView.HomeTab.USER_INTERACTIONS -> resources.getDimension(R.dimen.map_toolbar_total_height)
        }.toInt()
        val paddingTop = when (viewType) {
            PhotosView.HomeTab.HOME -> resources.getDimension(R.dimen.appbar_height_search_container_corner)
            PhotosView.HomeTab.USER_INTERACTIONS -> resources.getDimension(R.dimen.map_toolbar_height)
        }.toInt()
        presenter.googleMap?.setPadding(
            getDimension2(R.dimen.default_margin_mid).toInt(),
            paddingTop,
            getDimension2(R.dimen.default_margin_mid).toInt(),
            paddingBottom
        )
    }

    /**
     * A non-null relationship shows the card and makes both button rows INVISIBLE, so they keep
     * their space. Null hides the card, shows the buttons and clears the text.
     */
    private fun updateInactiveContact(relationship: Relationship?) {
        mClMapInactiveContact.visibility = if (relationship != null) View.VISIBLE else View.GONE
        mLlButtonsHome.visibility = if (relationship != null) View.INVISIBLE else View.VISIBLE
        mLlButtonsDetails.visibility = if (relationship != null) View.INVISIBLE else View.VISIBLE
        mTvInactiveContact.text = if (relationship != null) {
            getString(R.string.inactive_contact_text_format, mTvMapDetailsTitle.text)
        } else {
            ""
        }
        AvatarImageView.bindAvatar(mIvInactiveContact,
            relationship = relationship,
            number = resources.getDimensionPixelSize(R.dimen.inactive_contact_avatar_size)
        )
    }

    /**
     * Wraps a nullable callback so it can serve as a click listener; a null callback makes the
     * click do nothing.
     */
    private class CallbackClickListener(val callback: (() -> Unit)?) : View.OnClickListener {
        override fun onClick(v: View?) {
            callback?.invoke()
        }
    }

    /**
     * One class serves every screen tap. The code passed in onViewPaused picks the branch: 0
     * center, 1 details center, 2 back, 3 search, 4 inactive contact button, 5 details title, 6
     * white title, 7 blurred background.
     */
    private class ToolbarClickListener(
        val which: Int,
        private val fragment: MapFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (which) {
                // The center and back buttons first close an open group switcher, so a tap while
                // it is showing never centers the map or navigates.
                0 -> {
                    val presenter = fragment.presenter
                    if (presenter.view.hasPendingPermission()) {
                        presenter.hideGroupSwitcher()
                    } else {
                        presenter.centerMap(true)
                    }
                }
                1 -> {
                    val presenter = fragment.presenter
                    if (presenter.view.hasPendingPermission()) {
                        presenter.hideGroupSwitcher()
                    } else {
                        presenter.centerMap(true)
                    }
                }
                2 -> {
                    val presenter = fragment.presenter
                    if (presenter.view.hasPendingPermission()) {
                        presenter.hideGroupSwitcher()
                    } else {
                        presenter.navigateBack()
                    }
                }
                3 -> {
                    fragment.presenter.navigator.showSearch()
                }
                4 -> {
                    val presenter = fragment.presenter
                    // The inactive-contact button requires a selected relationship on the
                    // presenter, enforced by !!.
                    presenter.navigator.startGroupDetail(presenter.selectedRelationship!!)
                }
                5 -> {
                    // Tapping the details title opens the group switcher; tapping the white title
                    // in branch 6 goes through loadDefault with no action.
                    fragment.presenter.view.showError()
                }
                6 -> {
                    fragment.presenter.view.loadDefault()
                }
                7 -> {
                    fragment.presenter.hideGroupSwitcher()
                }
            }
        }

    }

    /**
     * Only the end event is handled; views are hidden when the fade completes, and then onEnd
     * runs.
     */
    private class FadeOutListener(
        val views: List<View>,
        val onEnd: (() -> Unit)?
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            views.forEach { view ->
                view.visibility = View.GONE
            }
            onEnd?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }
}
