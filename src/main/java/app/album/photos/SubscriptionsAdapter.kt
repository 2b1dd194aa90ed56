/*
 * Shows subscription tiers as cards, each filled from its PremiumTier with a title, text colors,
 * feature lines, prices and a select button. Items are submitted through ListAdapter, which diffs
 * them with DIFF_CALLBACK. Prices are fetched from the billing manager at bind time. The Free tier
 * gets fixed texts and no yearly price or button, while paid tiers take their limits from
 * PremiumState.Kind and tier extensions. A select click goes through SubscriptionClickListener to
 * onItemClick. SpacingItemDecoration spaces the cards, with wider gaps at both ends of the list.
 */
package app.album.photos

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSubscriptionsListBinding
import app.billing.BillingManagerImpl
import app.externalevents.SpannableHelper
import app.subscription.PremiumTier
import app.subscription.backgroundRes
import app.subscription.buttonBackgroundRes
import app.subscription.maxGroups
import app.subscription.maxSafeZoneNotifications
import app.subscription.secondaryColorRes
import app.subscription.textColorRes
import com.prinora.domain.entity.PremiumState
import com.prinora.fami.R

class SubscriptionsAdapter(
    private val billingManager: BillingManagerImpl,
) : ListAdapter<PremiumTier, SubscriptionsAdapter.SubscriptionViewHolder>(DIFF_CALLBACK) {

    /**
     * Set by the host to receive the chosen tier; while it is null, button clicks do nothing.
     */
    var onItemClick: ((PremiumTier) -> Unit)? = null
    /**
     * Card width in pixels applied to each bound row; a value of 0 or less leaves the width from
     * the layout.
     */
    var itemWidth: Int = 0

    companion object {

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PremiumTier>() {
            // Two tiers count as the same item when compareTo ranks them equal, and as unchanged
            // content when equals holds.
            override fun areItemsTheSame(oldItem: PremiumTier, newItem: PremiumTier): Boolean =
                oldItem.compareTo(newItem) == 0

            override fun areContentsTheSame(oldItem: PremiumTier, newItem: PremiumTier): Boolean =
                oldItem == newItem
        }
    }

    class SubscriptionViewHolder(val binding: ItemSubscriptionsListBinding)
        : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val binding = ItemSubscriptionsListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SubscriptionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        val tier = getItem(position)
        val resources = holder.itemView.resources

        with(holder.binding) {
            // Fondo base (gratuito) y fondo del tier
            clRoot.setBackgroundResource(R.drawable.background_subscription_free)
            clRoot.setBackgroundResource(tier.backgroundRes)

            // Título
            tvTitle.text = tier.buildTitle(resources)
            tvTitle.setTextColor(resources.getColor(tier.textColorRes))

            // Color de los textos según el tier
            listOf(
                tvDescription1, tvDescription2, tvDescription3,
                tvDescription4, tvDescription5, tvPriceYear
            ).forEach { textView ->
                val colorRes = when (tier) {
                    // This when has no else branch, so it compiles only while its four cases cover
                    // every PremiumTier. Premium2 and Premium4 get white text; Premium3 and Free
                    // get black.
                    PremiumTier.Premium2 -> R.color.primary_white
                    PremiumTier.Premium3 -> R.color.primary_black
                    PremiumTier.Premium4 -> R.color.primary_white
                    PremiumTier.Free -> R.color.primary_black
                }
                textView.setTextColor(resources.getColor(colorRes))
            }

            // Descripción: tier "Free" es especial
            if (tier == PremiumTier.Free) {
                // Holders are reused across tiers, so after a Free card hides tvPriceYear and
                // btnSelect, the paid branch must set both back to VISIBLE.
                tvDescription1.text = resources.getString(R.string.subscriptions_free_licenses)
                tvDescription2.text = resources.getString(R.string.subscriptions_free_famis)
                tvDescription3.text = resources.getString(R.string.subscriptions_free_places)
                tvDescription4.text = resources.getString(R.string.subscriptions_free_alerts)
                tvDescription5.text = resources.getString(R.string.subscriptions_free_time)

                tvPriceMonth.text = resources.getString(R.string.subscriptions_free)
                tvPriceYear.visibility = View.GONE
                btnSelect.visibility = View.GONE
            } else {
                tvDescription1.text = resources.getString(
                    R.string.subscriptions_licenses,
                    when (tier) {
                        PremiumTier.Premium2 -> PremiumState.Kind.PREMIUM_2.maxSubscriptionMembers
                        PremiumTier.Premium3 -> PremiumState.Kind.PREMIUM_3.maxSubscriptionMembers
                        PremiumTier.Premium4 -> PremiumState.Kind.PREMIUM_4.maxSubscriptionMembers
                        PremiumTier.Free -> PremiumState.Kind.FREEMIUM.maxSubscriptionMembers
                    }
                )

                // A null maxGroups selects the unlimited text instead of a number; tvDescription4
                // below follows the same rule with maxSafeZoneNotifications.
                tvDescription2.text = if (tier.maxGroups == null) {
                    resources.getString(R.string.subscriptions_famis_unlimited)
                } else {
                    resources.getString(R.string.subscriptions_famis, tier.maxGroups)
                }

                tvDescription3.text = resources.getString(R.string.subscriptions_places,
                    when (tier) {
                        PremiumTier.Premium2 -> PremiumState.Kind.PREMIUM_2.maxSafeZones
                        PremiumTier.Premium3 -> PremiumState.Kind.PREMIUM_3.maxSafeZones
                        PremiumTier.Premium4 -> PremiumState.Kind.PREMIUM_4.maxSafeZones
                        PremiumTier.Free -> PremiumState.Kind.FREEMIUM.maxSafeZones
                    }
                )

                tvDescription4.text = if (tier.maxSafeZoneNotifications == null) {
                    resources.getString(R.string.subscriptions_alerts_unlimited)
                } else {
                    resources.getString(R.string.subscriptions_alerts, tier.maxSafeZoneNotifications)
                }

                tvDescription5.text = resources.getString(R.string.subscriptions_time_unlimited)

                val monthlyFormat = resources.getString(R.string.subscriptions_period_monthly_format)
                tvPriceMonth.text = SpannableHelper.formatSpannable(
                    holder.itemView.context,
                    monthlyFormat,
                    tier.getMonthlyPrice(billingManager),
                    null
                )

                tvPriceYear.visibility = View.VISIBLE
                tvPriceYear.text = resources.getString(
                    R.string.subscriptions_period_annual_parenthesis_format,
                    tier.getYearlyPrice(billingManager)
                )
                btnSelect.visibility = View.VISIBLE
            }

            // Estilos dinámicos
            tvPriceMonth.setTextColor(resources.getColor(tier.secondaryColorRes))
            // Price color, button background and click listener are set for every tier, outside
            // the Free check, and the listener is a new object on each bind.
            btnSelect.setBackgroundResource(tier.buttonBackgroundRes)

            // Click del botón
            btnSelect.setOnClickListener(SubscriptionClickListener(this@SubscriptionsAdapter, tier, resources))

            // Anchura del root
            if (itemWidth > 0) {
                // The cast works only while svRoot carries RecyclerView.LayoutParams, as the row's
                // root view does. Once set, the width stays on a reused holder.
                val params = svRoot.layoutParams as RecyclerView.LayoutParams
                params.width = itemWidth
                svRoot.layoutParams = params
            }
        }
    }

    /**
     * Gives the first card edgeSpacing on the left, the last card edgeSpacing on the right, and
     * every other card innerSpacing on its left only. With three cards, edge 16 and inner 8, the
     * left/right offsets are 16/0, 8/0 and 8/16. A lone card gets 16 on both sides.
     */
    class SpacingItemDecoration(
        private val edgeSpacing: Int,
        private val innerSpacing: Int,
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            // Clears any values the Rect held from an earlier call before the sides are set.
            outRect.set(0, 0, 0, 0)

            // A view with no adapter position yields NO_POSITION, which never equals 0, so it
            // takes innerSpacing on the left.
            val position = parent.getChildAdapterPosition(view)
            val itemCount = state.itemCount
            if (position == 0) {
                outRect.left = edgeSpacing
            } else {
                outRect.left = innerSpacing
            }
            if (position == itemCount - 1) {
                outRect.right = edgeSpacing
            } else {
                outRect.right = 0
            }
        }
    }
}
