/*
 * Shows one carousel page made of an image card and a subtitle. newInstance packs the fragment
 * arguments and onCreate unpacks them under the same keys. onCreateView then applies an optional
 * maximum text size, height and top margin, skipping each one whose argument is 0. After the first
 * layout pass, a one-shot listener fixes the subtitle at the smallest text size found among four
 * hidden sample subtitles.
 */
package app.album.photos

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.AutoSizeableTextView
import androidx.fragment.app.Fragment
import com.prinora.fami.R
import com.prinora.maps.component.CarrouselPictureCard

class CarrouselFragment : Fragment() {
    lateinit var mMessage: String
    var textSize: Int = 0
    var textHeight: Int = 0
    var margin: Int = 0
    var imageRes: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments or without a message; the integer
        // keys read as 0 when absent.
        val args = arguments!!
        this.mMessage = args.getString("carrousel_message")!!
        // getInt yields 0 for a missing key, so imageRes is never null once onCreate has run.
        this.imageRes = args.getInt("carrousel_image")
        this.textSize = args.getInt("carrousel_text_size")
        this.textHeight = args.getInt("carrousel_text_height")
        this.margin = args.getInt("carrousel_margin")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.item_carrousel, container, false).apply {
            findViewById<CarrouselPictureCard>(R.id.cpc).apply {
                setImage(imageRes!!)
                CarrouselPictureCard.bindTitle(this, "")
            }
            findViewById<AppCompatTextView>(R.id.tvSubtitle).also {
                it.visibility = View.VISIBLE
                it.text = mMessage
                var typeSize = textSize
                // A size of 0 means no limit was passed, so the layout's own text sizing stays;
                // otherwise text scales from 2 up to typeSize in steps of 2, and the last argument
                // is the unit.
                if (typeSize != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        it.setAutoSizeTextTypeUniformWithConfiguration(
                            2,
                            typeSize,
                            2,
                            0
                        )
                    } else {
                        it.setAutoSizeTextTypeUniformWithConfiguration(2, typeSize, 2, 0)
                    }
                }
                val lParams = it.layoutParams as ConstraintLayout.LayoutParams
                // Height and top margin follow the same rule: 0 keeps what the layout defines.
                // Only the top margin is replaced; the other three margins are copied from the
                // current params.
                if (textHeight != 0) {
                    lParams.height = textHeight
                }
                if (margin != 0) {
                    lParams.setMargins(lParams.leftMargin, margin, lParams.rightMargin, lParams.bottomMargin)
                }
                // Assigning the params back makes the view lay out again with the changed height
                // and margin.
                it.layoutParams = lParams
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered here so the sizing below runs after the first layout pass, once the hidden
        // samples have measured text sizes.
        view.viewTreeObserver.addOnGlobalLayoutListener(
            AutoSizeLayoutListener(view)
        )
    }

    private class AutoSizeLayoutListener(private val view: View) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so the work runs once; later layout passes, including any caused by
            // the size change below, would otherwise call it again.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // The !! makes a missing sample view fail here rather than later.
            val sampleSubtitles = listOf(
                R.id.tvHiddenSubtitle1,
                R.id.tvHiddenSubtitle2,
                R.id.tvHiddenSubtitle3,
                R.id.tvHiddenSubtitle4
            ).map { view.findViewById<AppCompatTextView>(it)!! }
            val subtitle = view.findViewById<AppCompatTextView>(R.id.tvSubtitle)

            // Smallest text size among the hidden sample subtitles
            val minSubtitleSize = sampleSubtitles.fold(0F) { acc, tv ->
                if (acc < 1) tv.textSize else minOf(acc, tv.textSize)
            }

            // With sample sizes 30, 24, 28 and 26 px, the fold goes 0 → 30 → 24 → 24 → 24. The
            // zero seed is replaced by the first size because anything below 1 counts as unset.
            // toInt truncates, so 24.6 becomes 24, and that single preset is the only size the
            // subtitle can take.
            val presetSizes = intArrayOf(minSubtitleSize.toInt())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                subtitle.setAutoSizeTextTypeUniformWithPresetSizes(
                    presetSizes,
                    0
                )
            } else {
                // Before O_MR1 the call is made only when the view supports auto-sizing; otherwise
                // the subtitle keeps its current size.
                if (subtitle is AutoSizeableTextView) {
                    subtitle.setAutoSizeTextTypeUniformWithPresetSizes(
                        presetSizes,
                        0
                    )
                }
            }
        }
    }

    companion object {
        /** A page for the card, with the text sizes the adapter was scaled to. */
        fun newInstance(cardInstance: CardsPagerAdapter.CardItem, cardsPagerAdapter: CardsPagerAdapter) = CarrouselFragment().apply {
            // The keys must match those read in onCreate; text size, height and margin come from
            // the adapter's position, offset and limit fields.
            arguments = Bundle().apply {
                putString("carrousel_message", cardInstance.message)
                putInt("carrousel_image", cardInstance.iconResId)
                putInt("carrousel_text_size", cardsPagerAdapter.position)
                putInt("carrousel_text_height", cardsPagerAdapter.offset)
                putInt("carrousel_margin", cardsPagerAdapter.limit)
            }
        }
    }
}
