package app.presenter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

/** The host's stack of screens: its fragment back stack. */
fun AppCompatActivity.getScreenStack(): FragmentManager = supportFragmentManager

/** Leaves the screen on top of the stack. */
fun FragmentManager.popScreen() = popBackStack()
