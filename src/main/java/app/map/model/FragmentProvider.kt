/*
 * Function value that returns the same Fragment it was built with.
 */
package app.map.model

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
