/*
 * Shows a fixed set of subscription tiers as snapping cards sized from the screen width, and
 * passes card taps to the view model. After the binding is inflated, onBindView measures the
 * display, sets card width and padding, fills the adapter and attaches the list. onStartHook then
 * wires the click and back handlers. The same view model instance serves as the presenter.
 */
package app.ui.screens

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.PagerSnapHelper
import app.album.photos.SubscriptionsAdapter
import app.analytics.DependencyContainer
import app.binding.TripListBinding
import app.image.dimen.getDimensionOffset
import app.nav.state.AddPeopleView
import app.presenter.BasePresenter2
import app.presenter.GeofenceDetailsAdapter
import app.presenter.ProfileEditView
import app.subscription.PremiumTier
import com.prinora.fami.R
import kotlin.math.max

/**
 * Fragment containing a list of subscriptions the user can take.
 */
class SubscriptionsListFragment : BaseBindingFragment<AddPeopleView, ProfileEditView, GeofenceDetailsAdapter, TripListBinding>(), AddPeopleView {

    override val logTag: String = "SubscriptionsListView"

    override fun getTopGuideline(): Guideline
        = binding.gTopInset

    override fun getBottomGuideline(): Guideline
        = binding.gBottomInset

    private val viewModel: GeofenceDetailsAdapter by viewModels()

    /**
     * Created with the fragment rather than the view, so the same adapter is reattached if the
     * view is rebuilt.
     */
    private val adapter = SubscriptionsAdapter(DependencyContainer.get())

    override fun getPresenter(): GeofenceDetailsAdapter = viewModel

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        TripListBinding.inflate(inflater, parent, false)

    override fun onBindView(view: View) {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Scale the design sizes (263 wide card, 24 padding on a 375 wide layout) to the device width
        val scaledWidth = displayMetrics.widthPixels * (263.0 / 375.0)
        val width = scaledWidth.toInt()
        // Works out to width × 24/375, so the padding keeps the design ratio to the card; for a
        // 1080 px display, scaledWidth is 757.44, width is 757 and padding is 69.
        val padding = (24.0 / max(1.0, 263.0) * scaledWidth).toInt()

        adapter.itemWidth = width
        adapter.setItems(
                listOf(
                        PremiumTier.Free,
                        PremiumTier.Premium2,
                        PremiumTier.Premium3,
                        PremiumTier.Premium4
                )
        )

        val list = binding.list
        list.itemAnimator = null
        list.adapter = adapter
        list.addItemDecoration(SubscriptionsAdapter.SpacingItemDecoration(getDimensionOffset(R.dimen.margin_40), padding))

        // Makes a fling settle with a single card snapped into place.
        PagerSnapHelper().attachToRecyclerView(list)
    }

    override fun onStartHook() {
        // Reassigned on every start, replacing any previous handler.
        adapter.onItemClick = {
            viewModel.onPageSelected(it)
        }

        binding.toolbar.arrowBackButton.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }
}

/**
 * Only delegates to submitList, passing the tiers in the given order.
 */
private fun SubscriptionsAdapter.setItems(tiers: List<PremiumTier>) = submitList(tiers)
