/*
 * Fragment moves that a screen host performs. By default no back stack name is given and screens
 * slide in; handleBackPress reports with its Boolean whether the press was handled.
 */
package app.navigation.view

import androidx.fragment.app.Fragment

interface Navigator {
    fun handleBackPress(fallbackStackName: String? = null): Boolean

    fun navigateTo(fragment: Fragment, backStackTitle: String? = null, animation: TransitionType = TransitionType.SlideAnimation)

    fun replaceWith(fragment: Fragment, backStackTitle: String? = null, animation: TransitionType = TransitionType.SlideAnimation)

    fun addTo(fragment: Fragment, backStackTitle: String? = null, animation: TransitionType = TransitionType.SlideAnimation)

    enum class TransitionType {
        SlideAnimation, FadeAnimation, UpDownAnimation
    }
}
