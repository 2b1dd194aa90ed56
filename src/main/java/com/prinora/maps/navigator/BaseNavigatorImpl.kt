/*
 * Base activity for the app's navigators. It inflates layoutResId and, only on a fresh start, asks
 * the subclass for its first fragment. It offers helpers for the toolbar, keyboard, settings,
 * restart and fragment transactions, tagging fragments with a name from LoggableView or BaseView.
 * Permission results for request code 1001 are split into granted and denied lists and held until
 * onPostResume. There, granted ones go to this activity as a PermissionCallback and denied ones to
 * the never-ask-again or ask-again listener. From onStart to onStop the activity is listed in the
 * notification handler's queue, and each onResume records the screen name and calls showNext.
 */
package com.prinora.maps.navigator

import app.navigation.view.PermissionListener
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.analytics.DependencyContainer
import app.externalevents.InAppNotificationsHandler
import app.externalevents.PermissionHelper
import app.core.Tracker
import app.navigation.view.ActivityView
import app.nav.state.LoggableView
import app.nav.state.BaseView
import app.ui.screens.BaseLayoutFragment
import com.prinora.fami.R
import java.lang.ref.WeakReference

abstract class BaseNavigatorImpl : AppCompatActivity(), ActivityView {

    /**
     * The layout must contain a view with id rootView, and setupToolbar further needs that view to
     * be a LinearLayout.
     */
    open val layoutResId: Int = R.layout.navigator_single_view

    private val activityTracker: InAppNotificationsHandler =
            DependencyContainer.chatMapper
    private val permissionHelper: PermissionHelper = DependencyContainer.createPermissionHelper()

    fun setupToolbar(toolbarLayoutRes: Int, showBack: Boolean) {
        // The toolbar is inflated without a parent; index 0 then places it above every other child
        // of rootView.
        val toolbar: Toolbar = this.layoutInflater.inflate(toolbarLayoutRes, null) as Toolbar
        toolbar.title = ""
        val viewGroup: LinearLayout? = findViewById<View>(R.id.rootView) as LinearLayout
        viewGroup!!.addView(toolbar, 0)
        this.setSupportActionBar(toolbar)

        // The action bar is non-null here because setSupportActionBar was just called.
        this.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow_base)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(showBack)
        this.supportActionBar!!.setHomeButtonEnabled(showBack)

    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    /**
     * This overload matches the signature Android requires for an android:onClick handler.
     */
    fun onBackPressed(view: View) {
        onBackPressed()
    }

    override fun restartApp() {
        val i = Intent(this, SplashNavigatorImpl::class.java)
        // Together with finishAffinity, the splash screen starts at the top of a task while this
        // activity and those below it in its task finish.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        finishAffinity()
    }

    override fun requestPermissions(vararg permission: String) {
        permissionHelper.requestPermissions(this, *permission)
    }

    override fun getStringRes(resId: Int): String {
        return applicationContext.getString(resId)
    }

    override fun getFormattedString(resId: Int, vararg args: Any): String {
        return applicationContext.getString(resId, *args)
    }

    override fun goBack(backStackName: String?) {
        if (backStackName != null) {
            // This pops every entry down to and including the most recent one with that name. A
            // null name falls back to a plain back press.
            supportFragmentManager.popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            onBackPressed()
        }
    }

    override fun showKeyboard() {
        currentFocus?.let {
            val imm: InputMethodManager = getSystemService(
                    Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun hideKeyboard() {
        currentFocus?.let {
            val imm: InputMethodManager = getSystemService(
                    Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun setAskAgainListener(callback: PermissionListener) {
        // The helper holds the listener only weakly, so the caller must keep its own reference or
        // the listener can be collected before a result arrives.
        permissionHelper.askAgainCallback = WeakReference(callback)
    }

    override fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The package URI makes the settings screen open on this app's own details page.
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }

    override fun setNeverAskAgainListener(callback: PermissionListener) {
        permissionHelper.neverAskAgainCallback = WeakReference(callback);
    }


    fun replaceWithBackStack(containerId: Int, fragment: Fragment) {
        // This default name is shared with addFragmentWithSlide, so goBack("back_stack_navigator")
        // pops all of those entries at once.
        replaceWithBackStack(containerId, fragment, "back_stack_navigator")
    }

    fun replaceWithBackStack(containerId: Int, fragment: Fragment, backStackId: String) {
        replaceFragment(containerId, fragment, backStackId)
    }

    /**
     * Uses add, not replace, so the previous fragment stays underneath. The tag is the screen's
     * name, null when the fragment names none.
     */
    fun replaceFragment(containerId: Int, fragment: Fragment, backStackId: String) {
        val byFragment = fragment as? LoggableView
        val tag = byFragment?.fragmentName ?: (fragment as? BaseView)?.getViewName()
        val transaction = supportFragmentManager.beginTransaction()
        // The four animations cover enter, exit, pop enter and pop exit, so popping replays the
        // same vertical pair.
        transaction.setCustomAnimations(
            R.anim.anim_down_to_up, R.anim.anim_up_down, R.anim.anim_down_to_up,
            R.anim.anim_up_down
        )
        transaction.add(containerId, fragment, tag)
        transaction.addToBackStack(backStackId)
        transaction.commit()
    }

    fun addFragmentWithSlide(containerId: Int, fragment: Fragment) {
        addFragmentWithSlide(containerId, fragment, "back_stack_navigator", true)
    }

    fun addFragmentWithSlide(
        containerId: Int,
        fragment: Fragment, backStackId: String,
        animate: Boolean
    ) {
        // Every overload except the five-argument one passes show as false. For example,
        // addFragmentWithSlide(id, f) becomes (id, f, "back_stack_navigator", true, false): slides
        // on entry, no animation on pop.
        addFragmentWithSlide(containerId, fragment, backStackId, animate, false)
    }

    fun addFragmentWithSlide(containerId: Int, fragment: Fragment, backStackId: String) {
        addFragmentWithSlide(containerId, fragment, backStackId, true)
    }

    fun addFragmentWithSlide(containerId: Int, fragment: Fragment, animate: Boolean) {
        addFragmentWithSlide(containerId, fragment, "back_stack_navigator", animate)
    }

    fun addFragmentWithSlide(
            containerId: Int, fragment: Fragment,
            backStackId: String, animate: Boolean,
            show: Boolean
    ) {
        val transaction = supportFragmentManager.beginTransaction()
        if (animate) {
            if (show) {
                transaction.setCustomAnimations(
                    R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
                        R.anim.slide_out_right)
            } else {
                // Zero pop animations mean popping this entry is not animated.
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 0, 0)
            }
        }
        val byFragment = fragment as? LoggableView
        // This uses replace, unlike replaceFragment, so the previous fragment's view is removed
        // while its entry stays on the back stack.
        transaction.replace(containerId, fragment, byFragment?.fragmentName ?: (fragment as? BaseView)?.getViewName())
        transaction.addToBackStack(backStackId)
        transaction.commit()
    }

    fun addFadeFragment(containerId: Int, fragment: Fragment, tag: String) {
        addFadeFragment(containerId, fragment, tag, null)
    }

    fun addFadeFragment(containerId: Int, fragment: Fragment, tag: String, animId: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
        // No back stack entry is added, so back does not undo this replace.
        transaction.replace(containerId, fragment, tag)
        transaction.commit()
    }

    open fun isFragmentShown(tag: String?): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        // This is false both when no fragment has the tag and when one exists but is not visible.
        return fragment?.isVisible ?: false
    }

    fun addFragment(containerId: Int, fragment: BaseLayoutFragment<*>) {
        // Tagging with the view name lets isFragmentShown(getViewName()) find this fragment.
        addFadeFragment(containerId, fragment, fragment.getViewName())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = layoutResId
        setContentView(layoutId)

        // The value is read back under the same key onSaveInstanceState writes; a fresh start
        // gives false.
        viewsInitialized = if (savedInstanceState != null) savedInstanceState.getBoolean("wola_bundle_views_initialized") else false
        rootView = findViewById<View>(R.id.rootView)

        // On recreation the FragmentManager restores fragments itself, so showing the first
        // fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            showInitialFragment()
        }
    }

    abstract fun showInitialFragment()

    override fun onPostResume() {
        super.onPostResume()

        // Lists stored by onRequestPermissionsResult are acted on here, after resume. Each is
        // nulled after dispatch so it is handled once.
        var decided = grantedPermissions

        if (decided != null && decided.isNotEmpty()) {
            (this as PermissionHelper.PermissionCallback).onPermissionsGranted(decided)
            grantedPermissions = null
        }

        decided = deniedPermissions

        if (decided != null && decided.isNotEmpty()) {
            var foundNever = false

            for (denied in decided) {
                // One permission without a rationale sends the whole list down the never-ask-again
                // path. For example, denied [A, B] with no rationale for B goes to
                // neverAskAgainCallback with true.
                if (!shouldShowRequestPermissionRationale(denied)) {
                    foundNever = true
                }
            }

            if (foundNever) {
                permissionHelper.dispatchPermissionResult(
                        permissionHelper.neverAskAgainCallback.get(),
                    "never ask again",
                    decided,
                    true
                )
            } else {
                permissionHelper.dispatchPermissionResult(
                        permissionHelper.askAgainCallback.get(),
                    "ask again",
                    decided,
                        false
                )
            }
            deniedPermissions = null
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes get only the superclass handling.
        if (requestCode == 1001) {
            // An empty result leaves any lists not yet dispatched untouched.
            if (permissions.isNotEmpty()) {
                val size = permissions.size
                val granted: MutableList<String> = ArrayList<String>(size)
                val denied: MutableList<String> = ArrayList<String>(size)

                for (i in permissions.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[i])
                    } else {
                        denied.add(permissions[i])
                    }
                }

                // These assignments replace, not merge with, any lists still waiting for
                // onPostResume.
                this@BaseNavigatorImpl.grantedPermissions = granted
                this@BaseNavigatorImpl.deniedPermissions = denied
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The screen name recorded is the concrete subclass's simple class name.
        logger.setCurrentScreen(this::class.java.simpleName)
        activityTracker.showNext()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        this@BaseNavigatorImpl.viewsInitialized?.let {
            // This is stored under the key that onCreate reads back.
            outState.putBoolean("wola_bundle_views_initialized", viewsInitialized)
        }
    }

    override fun onStart() {
        super.onStart()
        // Adds and removes lock the queue object, so other code touching navigators needs the same
        // monitor.
        synchronized(activityTracker.queue) {
            activityTracker.queue.navigators.add(this)
        }
    }

    override fun onStop() {
        super.onStop()
        synchronized(activityTracker.queue) {
            activityTracker.queue.navigators.remove(this)
        }
    }

    /**
     * These initializers run at construction, before onCreate, whatever their position in the
     * class.
     */
    var viewsInitialized = false
    var active = false
    /**
     * Each stays non-null only between onRequestPermissionsResult and the next onPostResume.
     */
    var grantedPermissions: List<String>? = null
    var deniedPermissions: List<String>? = null
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    open lateinit var rootView: View
    val logger : Tracker = DependencyContainer.tracker
}
