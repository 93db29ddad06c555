/*
 * Always returns the same fragment it was built with, as a function.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
