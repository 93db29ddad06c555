/*
 * Replaces the default fragment navigator with KeepStateNavigator, which uses this host's child
 * fragment manager and container id.
 */
package com.priravik.tools.ui.navigation

import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

/**
 * Fragment that keep states unlike NavHostFragment
 */
class KeepStateNavHostFragment : NavHostFragment() {
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        return KeepStateNavigator(requireContext(), childFragmentManager, id)
    }
}
