package app.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.view.Navigator
import app.presenter.ProfileEditView
import app.ui.screens.GeofenceDetailsFragment
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SafeZone

/** Shows [fragment] over the current screen, which stays on the back stack, with the default title and slide animation. */
fun Navigator.showFragmentDefault(fragment: Fragment) = replaceWith(fragment)

@JvmName("showFragmentDefaultOn")
fun showFragmentDefault(navigator: Navigator, fragment: Fragment) = navigator.showFragmentDefault(fragment)

/** The details screen of [safeZone] in [relationship], opened from [navigator]'s screens. */
fun newGeofenceDetailsView(navigator: ProfileEditView, relationship: Relationship, safeZone: SafeZone): Fragment =
    GeofenceDetailsFragment().apply {
        arguments = Bundle().apply {
            putSerializable("arg_relationship", relationship)
            putSerializable("arg_safe_zone", safeZone)
        }
    }

/** Puts [fragment] in place of the current screen, with the default title and slide animation. */
fun Navigator.replaceFragmentDefault(fragment: Fragment) = replaceWith(fragment)
