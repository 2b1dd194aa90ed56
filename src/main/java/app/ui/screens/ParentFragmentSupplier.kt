/*
 * Function object that returns, on every call, the fragment it was constructed with.
 */
package app.ui.screens

import androidx.fragment.app.Fragment

class ParentFragmentSupplier(private val fragment: BaseBindingFragment<*, *, *, *>) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
