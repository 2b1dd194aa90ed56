/*
 * Runs a crop screen as its own activity. It reads required input_uri and output_uri extras, shows
 * an ImageCropperFragment for them, and handles the toolbar's crop and rotate items by reaching
 * into that fragment's binding and presenter. The presenter reports back through onImageSaved or
 * showError, which end the activity with RESULT_OK plus the output uri, or with RESULT_CANCELED.
 * ImageNavigatorImpl starts this activity for camera-flagged images and reads output_uri from its
 * result.
 */
package com.prinora.maps.navigator

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import app.externalevents.StepStateProvider
import app.binding.ImageCropBinding
import app.navigation.FragmentNavigator
import app.navigation.view.ActivityView
import app.navigation.view.AuxiliaryView
import app.navigation.view.NavigatingView
import app.navigation.view.Navigator
import app.ui.screens.ImageCropperFragment
import app.core.Tracker
import com.prinora.fami.R
import com.prinora.maps.helper.DisplayCutoutDetector

class ImageCropperNavigatorImpl : BaseNavigatorImpl(), ActivityView, NavigatingView, AuxiliaryView, StepStateProvider, Navigator {

    val displayCutoutDetector = DisplayCutoutDetector()

    /**
     * Target of every Navigator call below.
     */
    val embeddedNavigator = FragmentNavigator()

    override fun showInitialFragment() {
        // Both extras are required; the !! throws if the launcher left either one out.
        val input: Uri = intent.getParcelableExtra<Uri>("input_uri")!!
        val output: Uri = intent.getParcelableExtra<Uri>("output_uri")!!
        val fragment = ImageCropperFragment()
        fragment.arguments = Bundle().apply {
            putParcelable("input_uri", input)
            putParcelable("output_uri", output)
        }
        addFadeFragment(R.id.fl_container, fragment, fragment.screenName)
    }

    override fun onImageSaved() {
        val data = Intent()
        // Returns the output uri the caller supplied, read again from the launching intent, so the
        // caller gets back the location it chose.
        val output: Uri = intent.getParcelableExtra<Uri>("output_uri")!!
        data.putExtra("output_uri", output)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun showError() {
        // No data is set, so the caller sees RESULT_CANCELED with a null intent.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(R.layout.toolbar_default, true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_crop, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The lookup assumes the fragment was added under this tag by showInitialFragment; any other
        // tag makes both actions return false.
        val cropper = supportFragmentManager.findFragmentByTag("ImageCropperView") as? ImageCropperFragment
        return when (item.itemId) {
            R.id.action_crop -> {
                if (cropper != null) {
                    try {
                        // The cropped bitmap is built here, on the menu click, and handed to the
                        // presenter. An OutOfMemoryError while building it is logged and the
                        // presenter gets null instead, so it is still called once.
                        cropper.presenter.saveCroppedImage((cropper.binding as ImageCropBinding).cropImageView.getCroppedImage())
                    } catch (e: OutOfMemoryError) {
                        logger.logError(Tracker.LogLevel.ERROR, "Image decode out of memory onClickCrop", e, cropper.screenName)
                        cropper.presenter.saveCroppedImage(null)
                    }
                    // Returning true consumes the click; without a cropper fragment the item falls
                    // through as unhandled.
                    return true
                }
                false
            }
            R.id.action_rotate -> {
                if (cropper != null) {
                    (cropper.binding as ImageCropBinding).cropImageView.rotateImage(90)
                    return true
                }
                false
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun navigateTo(fragment: Fragment, screenName: String?, transitionType: Navigator.TransitionType) {
        embeddedNavigator.navigateTo(fragment, screenName, transitionType)
    }

    override fun replaceWith(fragment: Fragment, screenName: String?, transitionType: Navigator.TransitionType) {
        embeddedNavigator.replaceWith(fragment, screenName, transitionType)
    }

    override fun addTo(fragment: Fragment, screenName: String?, transitionType: Navigator.TransitionType) {
        embeddedNavigator.addTo(fragment, screenName, transitionType)
    }

    override fun handleBackPress(screenName: String?): Boolean {
        return embeddedNavigator.handleBackPress(screenName)
    }

    /**
     * Step state is answered with the bottom inset from the cutout detector.
     */
    override fun getStepState(): LiveData<Int> {
        return displayCutoutDetector.bottomInset
    }
}
