/*
 * Wraps a fragment as a zero-argument function that returns that same fragment.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

class FragmentGetter(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
