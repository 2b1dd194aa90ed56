/*
 * Displays a relationship's photo album as a grid, with an empty state, upload and download
 * buttons and a draggable card. createPresenter builds a PhotosPresenter whose view is this
 * fragment, so calls such as presenter.view.showDownloadProgress come back to the methods here,
 * which only toggle visibility and labels. initView must run before any of those methods, since
 * they use the lateinit view fields it assigns. Click handlers are attached in onViewPaused and
 * forward to the presenter or its navigator.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import app.presenter.AllPresenter
import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.photos.PhotoAdapter
import app.analytics.DependencyContainer
import app.chat.adapter.ImageDialog
import app.core.Tracker
import app.externalevents.ImageStorage
import app.image.dimen.getStringRes
import app.nav.state.PhotoListView
import app.presenter.PhotosPresenter
import app.usecase.DownloadFileUseCase
import app.usecase.GetRelationshipAlbumUseCase
import app.usecase.UploadAlbumImageUseCase
import app.usecase.withCallbackInBackground
import app.util.toLoggedException
import com.prinora.fami.R
import com.prinora.maps.component.DraggableCard

internal class PhotosFragment : PresenterFragment(),
    PhotoListView {

    override fun getLayoutId(): Int =
        R.layout.view_photos

    override fun getViewName(): String =
        "PhotosViewView"

    /**
     * All view fields are set in initView, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mClEmptyPhotos: ConstraintLayout
    lateinit var mLlPhotos: LinearLayout
    lateinit var mBtnUploadPhotoEmpty: Button
    lateinit var mRvPhotos: RecyclerView
    lateinit var mBtnUploadPhoto: Button
    lateinit var mBtnDownloadPhotos: Button
    lateinit var mBtnCancelDownloadPhotos: Button
    lateinit var mDcCard: DraggableCard

    /**
     * The empty state and the photo list are exclusive, and showPhotoList reverses exactly these
     * two visibilities.
     */
    override fun showEmptyState() {
        mLlPhotos.visibility = View.GONE
        mClEmptyPhotos.visibility = View.VISIBLE
    }

    /**
     * The upload and cancel-download buttons swap places here, and showDownloadProgress does the
     * reverse.
     */
    override fun showUploadButton() {
        mBtnUploadPhoto.visibility = View.VISIBLE
        mBtnCancelDownloadPhotos.visibility = View.GONE
    }

    override fun showPhotoList() {
        mClEmptyPhotos.visibility = View.GONE
        mLlPhotos.visibility = View.VISIBLE
    }

    /**
     * When the fragment is not attached, context is null and no dialog is shown. Each choice only
     * asks the navigator for the matching permission, camera or read storage.
     */
    override fun showPhotoSourceDialog() {
        context?.let {
            ImageDialog(
                    context = it,
                    onCameraSelected = {
                        (presenter as PhotosPresenter).navigator.requestPermissions(Manifest.permission.CAMERA)
                    },
                    onGallerySelected = {
                        (presenter as PhotosPresenter).navigator.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                    },
                    cameraTitle = getStringRes(R.string.chat_select_camera),
                    galleryTitle = getStringRes(R.string.chat_select_gallery)
            ).show()
        }
    }

    /**
     * With columnCount 3, a view-type-0 item fills a row of three spans, while every other item
     * takes one span, giving three photos per row.
     */
    class PhotoSpanSizeLookup(private val adapter: PhotoAdapter, private val columnCount: Int) : GridLayoutManager.SpanSizeLookup() {

        // View type 0 takes the whole row, every other item a single column
        override fun getSpanSize(position: Int): Int =
            if (adapter.getItemViewType(position) == 0) columnCount else 1
    }

    override fun initView(view: View) {
        mClEmptyPhotos = view.findViewById(R.id.clEmptyPhotos)
        mLlPhotos = view.findViewById(R.id.llPhotos)
        mBtnUploadPhotoEmpty = view.findViewById(R.id.btnUploadPhotoEmpty)
        mRvPhotos = view.findViewById(R.id.rvPhotos)
        mBtnUploadPhoto = view.findViewById(R.id.btnUploadPhoto)
        mBtnDownloadPhotos = view.findViewById(R.id.btnDownloadPhotos)
        mBtnCancelDownloadPhotos = view.findViewById(R.id.btnCancelDownloadPhotos)
        mDcCard = view.findViewById(R.id.dcCard)
    }

    /**
     * The lookup and the grid get the same columnCount, so a full-width item spans exactly one
     * row.
     */
    override fun setupGrid(adapter: PhotoAdapter, columnCount: Int) {
        val layoutManager = GridLayoutManager(context, columnCount)
        layoutManager.spanSizeLookup = PhotoSpanSizeLookup(adapter, columnCount)
        mRvPhotos.layoutManager = layoutManager
        mRvPhotos.adapter = adapter
    }

    /**
     * The album and upload use cases are built from store() and environment(), while the download
     * use case uses createPlacesStore() and reaches the presenter through ImageStorage together
     * with the tracker.
     */
    override fun createPresenter(): PhotosPresenter {
        // The hosting activity must implement MeetingMapView, or this cast throws.
        val navigator = activity as MeetingMapView
        return PhotosPresenter(
                view = this,
                navigator = navigator,
                relationshipAlbumUseCase = DependencyContainer {
                    GetRelationshipAlbumUseCase(
                            store(),
                            environment()
                    ).wireModel()
                },
                uploadAlbumImageUseCase = DependencyContainer {
                    UploadAlbumImageUseCase(
                            store(),
                            environment()
                    ).wireModel()
                },
                dateHelper = DependencyContainer.timeFormatter(),
                imageDownloadHelper = ImageStorage(
                        DependencyContainer.tracker(),
                        DependencyContainer {
                            DownloadFileUseCase(
                                    createPlacesStore()
                            )
                        }.also { it.withCallbackInBackground() }
                )
        )
    }

    /**
     * The card's pending action calls presenter.onDestroy, and both upload buttons open the same
     * photo source dialog.
     */
    override fun onViewPaused() {
        mDcCard.setPendingAction {
            (presenter as PhotosPresenter).onDestroy()
        }
        mBtnUploadPhotoEmpty.setOnClickListener {
            (presenter as PhotosPresenter).view.showPhotoSourceDialog()
        }

        mBtnUploadPhoto.setOnClickListener {
            (presenter as PhotosPresenter).view.showPhotoSourceDialog()
        }

        // Download takes two taps. Outside selection mode, a tap shows progress, sets the label
        // with a count of "0" and enters selection mode. In selection mode, a tap asks for write
        // storage permission only when at least one picture is selected, so with none selected it
        // does nothing.
        mBtnDownloadPhotos.setOnClickListener {
            val presenter = presenter as PhotosPresenter
            val adapter = presenter.albumAdapter
            if (adapter != null) {
                if (adapter.isSelectionMode)
                {
                    if(adapter.selectedPictures.size > 0)
                        presenter.navigator.requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                else {
                    presenter.view.showDownloadProgress()
                    presenter.view.setDownloadText(presenter.getFormattedString(R.string.photo_download_times, "0"))
                    adapter.enterSelectionMode(-1)
                }
            } else {
                // Without an adapter, the relationship id becomes the exception message, which is
                // logged under PHOTOS and shown as an error.
                val exception = IllegalStateException(presenter.relationshipId.toString()).toLoggedException()
                presenter.logger.log(Tracker.LogLevel.PHOTOS, "onDownloadPhotosClick but no adapter", exception, "PhotosPresenter")
                presenter.view.showError(exception)
            }
        }
        // Cancel passes the reset to the presenter's resetAlbum, and no button visibility is
        // changed here.
        mBtnCancelDownloadPhotos.setOnClickListener {
            (presenter as PhotosPresenter).resetAlbum()
        }
    }

    override fun showDownloadProgress() {
        mBtnUploadPhoto.visibility = View.GONE
        mBtnCancelDownloadPhotos.visibility = View.VISIBLE
    }

    /**
     * Holds the download progress label, which starts as the photo_download_times string formatted
     * with "0".
     */
    override fun setDownloadText(text: String) {
        mBtnDownloadPhotos.text = text
    }
}
