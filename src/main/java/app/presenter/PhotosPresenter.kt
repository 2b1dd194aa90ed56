/*
 * Drives the album screen for one relationship. start reads relationship_id from the view
 * arguments and registers for permission results and picked photos. It then computes a
 * three-column tile size, subscribes to PhotoUploadedEvent and loads the album. A load replaces
 * the pictures and builds a new PhotoAdapter wired to AlbumPictureListener, while an empty result
 * shows the empty state instead. A picked image is uploaded with the current time, and
 * AlbumPictureCallback handles the result. resetAlbum leaves selection mode and clears every
 * selection mark.
 */
package app.presenter

import app.navigation.view.PermissionListener
import android.Manifest
import android.os.Bundle
import app.album.photos.PhotoAdapter
import app.core.Tracker.LogLevel
import app.core2.TimeFormatter
import app.externalevents.ImageStorage
import app.image.loader.ResultCallback
import app.nav.state.AlbumView
import app.navigation.view.MeetingMapView
import app.navigation.view.PhotoView2
import app.usecase.GetRelationshipAlbumUseCase
import app.usecase.UploadAlbumImageUseCase
import app.util.screenWidthPx
import com.prinora.domain.entity.AlbumPicture
import com.prinora.domain.entity.ImageData
import com.prinora.fami.R
import com.prinora.maps.PhotoUploadedEvent

class PhotosPresenter(
    view: AlbumView,
    navigator: MeetingMapView,
    val relationshipAlbumUseCase: GetRelationshipAlbumUseCase,
    val uploadAlbumImageUseCase: UploadAlbumImageUseCase,
    val dateHelper: TimeFormatter,
    val imageDownloadHelper: ImageStorage) :
        BasePresenter<AlbumView, MeetingMapView>(view, navigator),
        PermissionListener {

    /**
     * Empty until start reads it from the view arguments.
     */
    var relationshipId = ""
    /**
     * Initial size from the dimen. start replaces it with a value derived from the screen width.
     */
    var imageSize = getAppContext().getResources().getDimensionPixelSize(R.dimen.photo_size)
    var columnCount = 3
    var pictures = ArrayList<AlbumPicture>()
    var albumAdapter: PhotoAdapter? = null

    /**
     * Each denied permission maps to a message. An unexpected permission logs and returns, so
     * permissions after it in the list get no message.
     */
    override fun onPermissionsDenied(permissions: List<String>, manual: Boolean) {
        for (permission in permissions) {
            val resId: Int
            when (permission) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    resId = R.string.ppp_permission_fail_save_image
                }
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    resId = R.string.ppp_permission_fail_chat_image
                }
                else -> {
                    logger.logErrorWithoutThrowable(LogLevel.PERMISSIONS, "Unexpected failed permission '$permission'", "PhotosPresenter")
                    return
                }
            }

            view.showPermissionDenied(getString3(resId))
        }
    }

    override fun start() {
        // Throws if the view has no arguments or the key is missing.
        relationshipId = getViewArguments2()!!.getString("relationship_id")!!
        navigator.setNeverAskAgainListener(this)
        navigator.addPhotoCallback(imageDataCallback)
        // Example: a 1080 px screen with 16 px default and 8 px mid margins gives (1080 - 32 - 16)
        // / 3 = 344 px per tile.
        imageSize = (screenWidthPx() - 2 * getAppContext().resources.getDimensionPixelSize(R.dimen.default_margin) -
                2 * getAppContext().resources.getDimensionPixelSize(R.dimen.default_margin_mid)).toInt() / 3
        // Must match the divisor of 3 used for imageSize.
        columnCount = 3
        getEventBus().subscribe(this, PhotoUploadedEvent::class.java.simpleName, PhotoUploadedHandler(this))
        loadAlbum()
    }

    fun resetAlbum() {
        view.clearAlbum()
        view.showTitle(getString3(R.string.photo_download))
        // Before the first successful load there is no adapter, so only the view is reset.
        albumAdapter?.let { adapter ->
            adapter.isSelectionMode = false
            adapter.selectedPictures.clear()
            adapter.items.forEach { it.selected = false }
            // Every row's mark changed, so the whole range is refreshed.
            adapter.notifyItemRangeChanged(0, adapter.items.size)
        }
    }

    fun loadAlbum() {
        view.showLoading()
        val callback = object : ResultCallback<List<AlbumPicture>> {
            override fun onError(exception: Throwable) {
                view.hideLoading()
                view.showMessageRes(R.string.error_loading_album_default)
            }

            override fun onSuccess(response: List<AlbumPicture>) {
                view.hideLoading()
                // An empty response leaves the previous pictures and adapter untouched and shows
                // the empty state.
                if (!response.isEmpty()) {
                    pictures.clear()
                    logger.logMessage("PhotosPresenter", "Loaded " + response)
                    pictures.addAll(response)
                    // Each successful load builds a fresh adapter over the same pictures list.
                    albumAdapter = PhotoAdapter(getAppContext(), pictures, imageSize, dateHelper, AlbumPictureListener(this@PhotosPresenter))
                    view.setAlbumAdapter(this@PhotosPresenter.albumAdapter!!, columnCount)
                    if (pictures.size > 0) {
                        view.showAlbum()
                    }
                } else {
                    view.showEmpty()
                }
            }
        }
        relationshipAlbumUseCase.execute(GetRelationshipAlbumUseCase.RequestValues(relationshipId), callback)
    }

    /**
     * Initialized during construction, so it already exists when start registers it.
     */
    private val imageDataCallback = object : PhotoView2.PhotoCallback {
        override fun onImageSelected(imageData: ImageData) {
            val timeRoundedToSec = dateHelper.currentMillis()
            view.showLoading()
            // AlbumPictureCallback receives the upload result.
            uploadAlbumImageUseCase.executeUseCase(
                UploadAlbumImageUseCase.UploadAlbumImageValues(relationshipId, imageData, timeRoundedToSec),
                AlbumPictureCallback(this@PhotosPresenter))
        }

        // Cancelling the pick hides the loader and shows an error.
        override fun onCancelled() {
            view.hideLoading()
            view.showMessageRes(R.string.ppp_error_obtaining_image_default)
        }
    }
}
