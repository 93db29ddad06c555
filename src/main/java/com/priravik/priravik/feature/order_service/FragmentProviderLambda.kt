/*
 * Wraps one Fragment as a no-argument function that always returns that same instance.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment

internal class FragmentProviderLambda(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
