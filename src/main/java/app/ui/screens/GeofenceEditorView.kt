/*
 * A fragment for editing a geofence that hosts a map and a radius seek bar, with
 * GeofenceEditorViewModel as its presenter. Once the map is ready, it is configured and handed to
 * the presenter. Seek bar moves are sent to the presenter as a fraction from 0 to 1. Presenter
 * LiveData flows back through RadiusObserver and ToolbarTextObserver, which move the bar and set
 * the texts. The isSeekBarDragging flag stops observed radius values from moving the bar while the
 * user holds it. On detach, the presenter's queued tasks and held state are cleared.
 */
package app.ui.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.nav.state.AddPeopleView
import app.navigation.view.MainView
import app.presenter.GeofenceEditorViewModel
import app.util.configureMapForFami
import app.util.runOnMainThread
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.prinora.fami.R
import com.prinora.fami.databinding.ViewGeofenceEditorBinding
import com.prinora.maps.helper.LifecycleActiveQueue

class GeofenceEditorView : BaseBindingFragment<AddPeopleView, MainView, GeofenceEditorViewModel, ViewBinding>(), AddPeopleView, OnMapReadyCallback {
    companion object {
        const val INITIAL_FLAG = 0
    }

    val viewTag = "GeofenceEditorView"
    override val logTag get() = viewTag
    /**
     * The view model is created lazily on the first read of presenter and is scoped to this
     * fragment.
     */
    private val viewModelLazy = obtainViewModel<GeofenceEditorViewModel>()

    // True while the user drags the radius seek bar, so observed values don't move it
    var isSeekBarDragging = false

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        ViewGeofenceEditorBinding.inflate(inflater, container, false)

    override fun onBindView(view: View) {
        // This assumes the fcvMap container holds a SupportMapFragment, or the cast throws. Map
        // setup then continues asynchronously in onMapReady.
        val fragment = childFragmentManager.findFragmentById(R.id.fcvMap) as SupportMapFragment
        fragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        val context = requireContext()
        configureMapForFami(googleMap, context)
        // The presenter gets the map only after the app's map settings are applied.
        presenter.finishInit(googleMap)
    }

    override fun onStartHook() {
        val bindValue = binding as ViewGeofenceEditorBinding
        // Action codes 0 and 1 select the back and continue branches of GeofenceClickListener.
        bindValue.clToolbar.arrowBackButton.setOnClickListener(GeofenceClickListener(0, this))
        bindValue.btnContinue.setOnClickListener(GeofenceClickListener(1, this))

        bindValue.sbRadius.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // fromUser is ignored, so programmatic progress changes are forwarded too.
                    // Progress 0..1000 becomes a fraction, e.g. 250 gives 0.25.
                    presenter.setRadiusFraction(progress.toDouble() / 1000.0, true)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isSeekBarDragging = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    isSeekBarDragging = false
                }
            }
        )

        presenter.run {
            // Each observer's code picks its widget: the toolbar codes pick title or address, and
            // the radius codes update the seek bar or the area label.
            observe(presenter.toolbarState.title, ToolbarTextObserver(0, this@GeofenceEditorView))
            observe(presenter.toolbarState.address, ToolbarTextObserver(1, this@GeofenceEditorView))
            observe(presenter.radiusLiveData, RadiusObserver(0, this@GeofenceEditorView))
            observe(presenter.radiusValue, RadiusObserver(1, this@GeofenceEditorView))
        }
    }

    override fun onDetach() {
        val queue = presenter
        // Clearing runs on the main thread, and the presenter's references are dropped before the
        // fragment detaches.
        runOnMainThread(queue.activeQueue::clear)
        queue.stateHolder = null
        queue.isAdminForNewZone = null
        super.onDetach()
    }

    @get:JvmName("editorPresenter")
    val presenter: GeofenceEditorViewModel get() = viewModelLazy.value
    override fun getPresenter() = presenter
    override fun getTopGuideline(): Guideline = (binding as ViewGeofenceEditorBinding).gTopInset
}

private fun LifecycleActiveQueue.clear() = clearTasks()

private inline fun <reified VM : ViewModel> Fragment.obtainViewModel() = viewModels<VM>()
