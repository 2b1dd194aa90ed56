/*
 * Carries out Navigator's fragment moves inside R.id.fl_container, using a FragmentManager fetched
 * anew from the configured block on every call. configure must run before any other method,
 * because the tag, tracker and manager block are lateinit. navigateTo, replaceWith and addTo all
 * funnel into performTransaction. handleBackPress lets a presenter that is not cancelled veto
 * going back before the stack is popped.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.Tracker
import app.nav.state.LoggableView
import app.navigation.view.Cancellable
import app.navigation.view.Navigator
import app.navigation.view.Navigator.TransitionType
import app.ui.screens.BaseBindingFragment
import app.ui.screens.PresenterFragment
import com.prinora.fami.R

class FragmentNavigator : Navigator {

    lateinit var mTag: String
    lateinit var mTracker: Tracker
    lateinit var mGetSupportFragmentManager: () -> FragmentManager

    fun configure(fragmentManagerBlock: () -> FragmentManager, tag: String, tracker: Tracker) {
        this.mTag = tag
        this.mTracker = tracker
        this.mGetSupportFragmentManager = fragmentManagerBlock
    }

    /**
     * Scans the manager's fragments in order. The first added BaseBindingFragment or
     * PresenterFragment whose presenter is Cancellable and not cancelled stops the back press; the
     * veto is logged and returns true.
     */
    override fun handleBackPress(fallbackStackName: String?): Boolean {
        val fragmentManager = mGetSupportFragmentManager()
        fragmentManager.fragments.forEach {
            if (it.isAdded && it is BaseBindingFragment<*, *, *, *>) {
                val presenterView = it.getPresenter() as? Cancellable
                if (presenterView != null && !presenterView.isCancelled()) {
                    mTracker.log(mTag, "$presenterView aborted back press")
                    return true
                }
            } else if (it.isAdded && it is PresenterFragment) {
                val presenterView = it.presenter as? Cancellable
                if (presenterView != null && !presenterView.isCancelled()) {
                    mTracker.log(mTag, "$presenterView aborted back press")
                    return true
                }
            }
        }
        // With no veto, a null name pops only the top entry, while a name pops every entry down to
        // and including the latest one with that name. Either way the result is true whenever the
        // stack held an entry, and false on an empty stack.
        if (fragmentManager.backStackEntryCount > 0) {
            if (fallbackStackName == null) {
                fragmentManager.popBackStack()
            } else {
                fragmentManager.popBackStack(fallbackStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            return true
        }
        return false
    }

    override fun navigateTo(fragment: Fragment, backStackTitle: String?, animation: TransitionType) {
        performTransaction(fragment, backStackTitle, animation, false, true)
    }

    override fun replaceWith(fragment: Fragment, backStackTitle: String?, animation: TransitionType) {
        performTransaction(fragment, backStackTitle, animation, false, false)
    }

    override fun addTo(fragment: Fragment, backStackTitle: String?, animation: TransitionType) {
        performTransaction(fragment, backStackTitle, animation, true, true)
    }

    /**
     * add chooses add over replace. popCurrent first runs handleBackPress, which pops nothing when
     * a presenter vetoes or the stack is empty; the new transaction is committed in either case.
     */
    fun performTransaction(fragment: Fragment, backStackTitle: String?, animation: TransitionType, add: Boolean, popCurrent: Boolean) {
        val fragmentManager = mGetSupportFragmentManager()
        val currentTransaction = fragmentManager.beginTransaction()

        // The four resources are enter, exit, pop-enter and pop-exit, so going back plays the last
        // two.
        when (animation) {
            TransitionType.SlideAnimation -> currentTransaction.setCustomAnimations(
                    R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
            TransitionType.FadeAnimation -> currentTransaction.setCustomAnimations(
                    R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            TransitionType.UpDownAnimation -> currentTransaction.setCustomAnimations(
                    R.anim.anim_down_to_up, R.anim.anim_up_down, R.anim.anim_down_to_up, R.anim.anim_up_down)
        }

        // Pops the current back stack entry before the new fragment is shown
        if (popCurrent) {
            handleBackPress()
        }

        if (fragment is LoggableView) {
            val tag = fragment.logTag
            if (add) {
                currentTransaction.add(R.id.fl_container, fragment, tag)
            } else {
                currentTransaction.replace(R.id.fl_container, fragment, tag)
            }
        } else {
            if (add) {
                currentTransaction.add(R.id.fl_container, fragment, null)
            } else {
                currentTransaction.replace(R.id.fl_container, fragment, null)
            }
        }

        // Every transaction goes on the back stack under backStackTitle, which may be null; commit
        // only schedules it.
        currentTransaction.addToBackStack(backStackTitle).commit()
    }
}
