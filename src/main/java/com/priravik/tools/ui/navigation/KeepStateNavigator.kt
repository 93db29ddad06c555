/*
 * Navigates between fragment destinations by detaching and reattaching fragments instead of
 * replacing them, so each destination keeps its fragment instance and view state. Each
 * destination's fragment is tagged with its id, created once and found by that tag on later
 * visits. Only the first navigation, when no primary fragment exists, is reported to the back
 * stack.
 */
package com.priravik.tools.ui.navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * Fragment navigator that keep states unlike default Navigation fragment navigator
 */
@Navigator.Name("keep_state_fragment")
class KeepStateNavigator(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(
    context,
    manager,
    containerId,
) {

    override fun navigate(destination: FragmentNavigator.Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?): NavDestination? {
        return runCatching {
            // The destination id as a string is the lookup key, so each destination has at most
            // one fragment in this manager.
            val tag = destination.id.toString()
            val ft = manager.beginTransaction()

            var initialNavigate = false
            // With no primary fragment yet, this is the first navigation, and only that case
            // returns a destination.
            val currentFragment = manager.primaryNavigationFragment
            if (currentFragment != null) {
                ft.detach(currentFragment)
            } else {
                initialNavigate = true
            }

            var fragment = manager.findFragmentByTag(tag)
            if (fragment == null) {
                val className = destination.className
                // Arguments are set only when the fragment is created, so args passed on later
                // visits to the same destination are not applied.
                fragment = manager.fragmentFactory.instantiate(context.classLoader, className)
                fragment.arguments = args
                ft.add(containerId, fragment, tag)
            } else {
                ft.attach(fragment)
            }

            ft.setPrimaryNavigationFragment(fragment)
            ft.setReorderingAllowed(true)

            ft.commit()
            // Returning null tells the Navigation library not to add this navigation to the back
            // stack. Any exception thrown above also ends in null through getOrNull.
            if (initialNavigate) destination else null

        }.getOrNull()
    }
}
