/*
 * Shows one image full screen in a zoomable PhotoView inside a draggable card. Picasso loads the
 * image when the presenter calls showImage, and closing is routed to an OwnerPresenter.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import app.presenter.AllPresenter
import android.view.View
import android.widget.ImageView
import app.nav.state.BigPictureView
import app.presenter.BasePresenter
import app.presenter.OwnerPresenter
import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Picasso
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard

class BigPictureFragment : PresenterFragment(), BigPictureView {

    override fun getLayoutId() = R.layout.view_big_picture
    override fun getViewName() = "BigPictureViewImpl"

    /**
     * These are lateinit fields assigned in initView, so any access before initView runs throws.
     */
    private lateinit var mPvImage: PhotoView
    private lateinit var mIvActionClose: ImageView
    private lateinit var mDcCard: DraggableCard

    override fun initView(view: View) {
        mPvImage = view.findViewById(R.id.pvImage)
        mIvActionClose = view.findViewById(R.id.ivActionClose)
        mDcCard = view.findViewById(R.id.dcCard)
    }

    /**
     * The presenter gets this fragment as its view and the host activity as a MeetingMapView. The
     * cast throws if the fragment is hosted by any other activity.
     */
    override fun createPresenter(): AllPresenter =
        OwnerPresenter(
            this, activity as MeetingMapView
        )

    override fun showImage(image: String) {
        // Picasso resolves the string as a URI or path, loads it asynchronously, and sets the
        // result on the PhotoView, which supplies the pinch zoom.
        Picasso.get().load(image).into(mPvImage)
    }

    /**
     * The draggable card's pending action and the close icon both end in the presenter's dismissWithError.
     */
    override fun onViewPaused() {
        mDcCard.setPendingAction {
            (presenter as OwnerPresenter).dismissWithError()
        }

        mIvActionClose.setOnClickListener {
            (presenter as OwnerPresenter).dismissWithError()
        }
    }
}
