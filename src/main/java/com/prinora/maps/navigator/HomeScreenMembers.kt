package com.prinora.maps.navigator

import androidx.fragment.app.Fragment
import app.album.photos.PhotoAdapter
import app.core.Tracker
import app.externalevents.ImageStorage
import app.image.loader.ResultCallback
import app.presenter.PhotosPresenter
import app.presenter.ProfileTabPresenter
import app.ui.screens.PeopleView
import app.usecase.DownloadFileUseCase
import com.prinora.domain.entity.AlbumPicture
import com.prinora.fami.R
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.helper.LifecycleActiveQueue
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/** The tag the fragment was shown under, which isFragmentShown looks up. */
val Fragment.viewTag: String? get() = tag

// The members of home's screens under the names home reads them by.
val PhotosPresenter.adapter get() = albumAdapter
val PhotosPresenter.imageDownloader get() = imageDownloadHelper
val PhotosPresenter.lifecycleQueue get() = activeQueue

/** The pictures the user selected for download. */
val PhotoAdapter.photos get() = selectedPictures

val ProfileTabPresenter.facebookHandler get() = facebookLoginHelper

/** Loads the people list again when forced, as after the user invited someone. */
fun PeopleView.refreshList(force: Boolean) {
    if (force) reload()
}

/**
 * Downloads the pictures and saves each under DCIM in the app's folder. Once every picture is
 * done, onDone gets the saved and the failed counts on the screen's queue.
 */
fun ImageStorage.downloadPicturesAsync(pictures: List<AlbumPicture>, queue: LifecycleActiveQueue, onDone: (Int, Int) -> Unit) {
    val context = WolaMapsApplication.instance
    val left = AtomicInteger(pictures.size)
    val failed = AtomicInteger()
    val finishOne = { if (left.decrementAndGet() == 0) queue.enqueue { onDone(pictures.size - failed.get(), failed.get()) } }
    if (pictures.isEmpty()) queue.enqueue { onDone(0, 0) }
    for (picture in pictures) {
        downloadFileAsByteArrayUseCase.execute(DownloadFileUseCase.DownloadFileValues(picture.imageUrl), object : ResultCallback<ByteArray> {
            override fun onSuccess(result: ByteArray) {
                try {
                    saveImage(context, result, context.getString(R.string.app_name), picture.id.value)
                } catch (exception: IOException) {
                    tracker.logError(Tracker.LogLevel.GENERAL, "Can't save picture ${picture.id.value}", exception, "ImageStorage")
                    failed.incrementAndGet()
                }
                finishOne()
            }

            override fun onError(exception: Throwable) {
                failed.incrementAndGet()
                finishOne()
            }
        })
    }
}
