package app.ui.screens

import app.navigation.view.MeasuredView
import app.presenter.AllPresenter
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.album.photos.CardsPagerAdapter
import app.image.dimen.getString2
import app.nav.state.IntroView
import app.presenter.BasePresenter
import app.presenter.PlaceholderPresenter
import com.prinora.fami.R
import com.prinora.maps.navigator.BaseNavigatorImpl

/**
 * Intro screen with the card carousel, the get-started button and the login link.
 *
 * Once the logo has been measured, the layout is scaled with the navigator's
 * display scale and the carousel adapter is filled.
 */
class IntroViewImpl : BaseLayoutFragment<AllPresenter>(), IntroView {

    lateinit var mTvLogin: TextView
    lateinit var mIvLogo: AppCompatImageView
    lateinit var mBtnGetStarted: Button
    lateinit var mVpCards: ViewPager
    private val layoutRes: Int = R.layout.view_intro
    private val tag: String = "IntroViewImpl"

    /**
     * Binds the views and configures the card carousel: clipping, horizontal padding from
     * [R.dimen.carrousel_picture_card_padding], and page margins from
     * [R.dimen.carrousel_picture_card_margin].
     *
     * Registers a [GlobalLayoutListener] that scales the layout and fills the
     * carousel once the logo has been measured.
     */
    override fun initView(view: View) {
        mTvLogin = view.findViewById(R.id.tvLogin)
        mIvLogo = view.findViewById(R.id.ivLogo)
        mBtnGetStarted = view.findViewById(R.id.btnGetStarted)
        mVpCards = view.findViewById(R.id.vpCards)

        // Turning off padding clipping lets the neighbouring pages show inside the horizontal
        // padding set below.
        mVpCards.clipToPadding = false
        mVpCards.setPadding(
            resources.getDimensionPixelOffset(R.dimen.carrousel_picture_card_padding),
            0,
            resources.getDimensionPixelOffset(R.dimen.carrousel_picture_card_padding),
            0
        )
        mVpCards.pageMargin =
            resources.getDimensionPixelOffset(R.dimen.carrousel_picture_card_margin)


        // This listener fires on every layout pass until the logo has a non-zero size, then
        // removes itself.
        mIvLogo.viewTreeObserver
            .addOnGlobalLayoutListener(GlobalLayoutListener(mIvLogo, this))
    }

    /**
     * Creates a [PlaceholderPresenter] with the hosting activity as its navigator.
     */
    override fun createPresenter(): AllPresenter {
        // The hosting activity must implement MeasuredView, or this cast throws
        // ClassCastException.
        return PlaceholderPresenter(this, activity as MeasuredView)
    }

    /**
     * Sets the click listeners of the get-started button and the login link.
     */
    override fun onViewPaused() {
        // Code 0 routes to the get-started action and code 1 to the login action, as decoded in
        // ClickListener.
        mBtnGetStarted.setOnClickListener(ClickListener( 0, this ))
        mTvLogin.setOnClickListener(ClickListener( 1, this ))
    }

    /** Returns the layout ID for this view. */
    override fun getLayoutId(): Int {
        return layoutRes
    }

    /** Returns the log tag for this view. */
    override fun getLogTag(): String {
        return tag
    }

    /** Returns [dimen] plus [dimenDiff] multiplied by [scale], both in pixels. */
    fun scaleDimen(
        scale: Float,
        dimen: Int,
        dimenDiff: Int
    ): Int {
        val resources = getResources()
        val dim = resources.getDimensionPixelSize(dimen)
        // Example: a 40 px base with a 10 px diff and a scale of 0.5 gives 40 + round(5.0) = 45.
        // Halves round up, so a 9 px diff gives 4.5, which becomes 5.
        val dimDiffFloat = resources.getDimensionPixelSize(dimenDiff) * scale
        // Math.round would silently turn NaN into 0, so NaN is rejected here instead. An infinite
        // product is not NaN, and Math.round clamps it to the Int range.
        if (java.lang.Float.isNaN(dimDiffFloat)) {
            throw IllegalArgumentException("Cannot round NaN value.")
        }
        val dimDiff = java.lang.Math.round(dimDiffFloat)
        val result = dim + dimDiff
        // Logging goes through the presenter, so the presenter must be a PlaceholderPresenter.
        val presenter = getPresenter() as PlaceholderPresenter
        presenter.logger.log(
            "IntroViewImpl",
            "Scaling $dim with $dimDiff to $result"
        )
        return result
    }

    override fun applyScaledLayout(
        scale: Float,
        adapter: CardsPagerAdapter
    ) {
        val tvLogin = mTvLogin
        // ConstraintLayout.LayoutParams extends MarginLayoutParams, so the checks below always
        // keep the existing left, top and right margins. Only the bottom margin is replaced.
        val tvLoginParams =
            tvLogin.getLayoutParams() as ConstraintLayout.LayoutParams
        tvLoginParams.setMargins(
            if (tvLogin.layoutParams is MarginLayoutParams) (tvLogin.layoutParams as MarginLayoutParams).leftMargin else 0,
            if (tvLogin.layoutParams is MarginLayoutParams) (tvLogin.layoutParams as MarginLayoutParams).topMargin else 0,
            if (tvLogin.layoutParams is MarginLayoutParams) (tvLogin.layoutParams as MarginLayoutParams).rightMargin else 0,
            scaleDimen(
                scale,
                R.dimen.view_intro_login_bottom_margin,
                R.dimen.view_intro_login_bottom_margin_diff
            )
        )
        tvLogin.setLayoutParams(tvLoginParams)
        // The size is given in raw pixels because scaleDimen already returns pixels. Using SP
        // would scale it a second time.
        tvLogin.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, scaleDimen(
                scale,
                R.dimen.view_intro_login_bottom_text,
                R.dimen.view_intro_login_bottom_text_diff
            ).toFloat()
        )


        val btnGetStarted = mBtnGetStarted
        val btnGetStartedParams =
            btnGetStarted.getLayoutParams() as ConstraintLayout.LayoutParams
        btnGetStartedParams.setMargins(
            if (btnGetStarted.layoutParams is MarginLayoutParams) (btnGetStarted.layoutParams as MarginLayoutParams).leftMargin else 0,
            if (btnGetStarted.layoutParams is MarginLayoutParams) (btnGetStarted.layoutParams as MarginLayoutParams).topMargin else 0,
            if (btnGetStarted.layoutParams is MarginLayoutParams) (btnGetStarted.layoutParams as MarginLayoutParams).rightMargin else 0,
            scaleDimen(
                scale,
                R.dimen.view_intro_login_button_button_margin,
                R.dimen.view_intro_login_button_button_margin_diff
            )
        )
        btnGetStarted.setLayoutParams(btnGetStartedParams)

        val vpCards = mVpCards
        val vpCardsParams =
            vpCards.getLayoutParams() as ConstraintLayout.LayoutParams
        // Only the top and bottom carousel margins scale. The horizontal margins stay as laid out.
        vpCardsParams.setMargins(
            if (vpCards.layoutParams is MarginLayoutParams) (vpCards.layoutParams as MarginLayoutParams).leftMargin else 0,
            scaleDimen(
                scale,
                R.dimen.view_intro_login_carrousel_top_margin,
                R.dimen.view_intro_login_carrousel_top_margin_diff
            ),
            if (vpCards.layoutParams is MarginLayoutParams) (vpCards.layoutParams as MarginLayoutParams).rightMargin else 0,
            scaleDimen(
                scale,
                R.dimen.view_intro_login_carrousel_bottom_margin,
                R.dimen.view_intro_login_carrousel_bottom_margin_diff
            )
        )
        vpCards.setLayoutParams(vpCardsParams)

        val logo = mIvLogo
        val ivLogoParams =
            logo.getLayoutParams() as ConstraintLayout.LayoutParams
        // The logo height and top margin scale, while its side and bottom margins are kept.
        ivLogoParams.height = scaleDimen(
            scale,
            R.dimen.view_intro_login_logo_height,
            R.dimen.view_intro_login_logo_height_diff
        )
        ivLogoParams.setMargins(
            if (logo.layoutParams is MarginLayoutParams) (logo.layoutParams as MarginLayoutParams).leftMargin else 0,
            scaleDimen(
                scale,
                R.dimen.view_intro_login_logo_margin_top,
                R.dimen.view_intro_login_logo_margin_top_diff
            ),
            if (logo.layoutParams is MarginLayoutParams) (logo.layoutParams as MarginLayoutParams).rightMargin else 0,
            if (logo.layoutParams is MarginLayoutParams) (logo.layoutParams as MarginLayoutParams).bottomMargin else 0
        )
        logo.setLayoutParams(ivLogoParams)


        // These three adapter values are set before notifyDataSetChanged and before the adapter is
        // attached, so the first pages already use the scaled sizes.
        adapter.position = scaleDimen(
            scale,
            R.dimen.view_intro_login_carrousel_font,
            R.dimen.view_intro_login_carrousel_font_diff
        )
        adapter.offset = scaleDimen(
            scale,
            R.dimen.view_intro_login_carrousel_text_height,
            R.dimen.view_intro_login_carrousel_text_height_diff
        )
        adapter.limit = scaleDimen(
            scale,
            R.dimen.view_intro_login_carrousel_margin_top,
            R.dimen.view_intro_login_carrousel_margin_top_diff
        )
        adapter.notifyDataSetChanged()
        mVpCards.adapter = adapter
    }

    /**
     * Maps secondary to an action: 0 for get started, 1 for login. Any other value does nothing.
     */
    class ClickListener(
        private val secondary: Int,
        private val introView: IntroViewImpl,
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (secondary) {
                0 -> {
                    val presenter: PlaceholderPresenter = introView.getPresenter() as PlaceholderPresenter
                    presenter.navigator.onGetStartedClick()
                }

                1 -> {
                    val presenter: PlaceholderPresenter = introView.getPresenter() as PlaceholderPresenter
                    presenter.navigator.onLoginClick()
                }
            }

        }
    }

    class GlobalLayoutListener(
        private val ivLogo: View,
        private val introView: IntroViewImpl,
    ) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {

            // Before the first measurement the logo size is zero. Removing the listener first
            // makes the scaling and carousel setup run only once.
            if (ivLogo.measuredWidth > 0 && ivLogo.measuredHeight > 0) {
                ivLogo.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val presenter: PlaceholderPresenter = introView.getPresenter() as PlaceholderPresenter
                val scale = presenter.navigator.displayScale
                // applyScaledLayout is called on the presenter's view, which must be an IntroView.
                val view: IntroView = presenter.view as IntroView
                // The carousel shows four cards, in this fixed order.
                val cards: MutableList<CardsPagerAdapter.CardItem> = java.util.ArrayList()
                cards.add(
                    CardsPagerAdapter.CardItem(
                        getString2(R.string.login_carrousel_1st_label_default),
                        R.mipmap.img_carrousel_one
                    )
                )
                cards.add(
                    CardsPagerAdapter.CardItem(
                        getString2(R.string.login_carrousel_2nd_label_default),
                        R.mipmap.img_carrousel_two
                    )
                )
                cards.add(
                    CardsPagerAdapter.CardItem(
                        getString2(R.string.login_carrousel_3rd_label_default),
                        R.mipmap.img_carrousel_three
                    )
                )
                cards.add(
                    CardsPagerAdapter.CardItem(
                        getString2(R.string.login_carrousel_4th_label_default),
                        R.mipmap.img_carrousel_four
                    )
                )
                view.applyScaledLayout(
                    scale,
                    CardsPagerAdapter(
                        cards,
                        (presenter.navigator as BaseNavigatorImpl).supportFragmentManager
                    )
                )

            }
        }
    }
}
