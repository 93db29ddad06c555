/*
 * Wraps a fixed fragment in a function that returns it unchanged.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
