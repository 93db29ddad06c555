/*
 * Wraps a fixed Fragment as a no-argument function that returns it on every call.
 */
package app.map.model

import androidx.fragment.app.Fragment

class FragmentLambda(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke() = fragment
}
