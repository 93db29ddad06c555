/*
 * Returns the same captured fragment on every call, as a zero-argument function.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment

class FragmentOwnerLambda(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
