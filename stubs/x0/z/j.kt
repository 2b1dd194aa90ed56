// Stands for androidx.transition.Transition under the short name the transition listeners use;
// j.d is its TransitionListener. Only e() is tied to an event (the end of the transition), as
// the listeners' own code shows; the other four callbacks are not reached.
package x0.z

import androidx.transition.Transition

class j(@JvmField val transition: Transition) {

    interface d : Transition.TransitionListener {
        fun a(transition: j)
        fun b(transition: j)
        fun c(transition: j)
        fun d(transition: j)
        fun e(transition: j)

        override fun onTransitionEnd(transition: Transition) = e(j(transition))
        override fun onTransitionStart(transition: Transition) {}
        override fun onTransitionCancel(transition: Transition) {}
        override fun onTransitionPause(transition: Transition) {}
        override fun onTransitionResume(transition: Transition) {}
    }
}
