/*
 * Wraps one fixed fragment as a no-argument function that returns that same instance on every
 * call.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

class FragmentProvider2(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
