/*
 * Exposes the given fragment through a no-argument function, returning it unchanged.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment

class FragmentSupplier(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
