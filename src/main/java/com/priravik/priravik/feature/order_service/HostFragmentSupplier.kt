/*
 * Presents one fixed fragment as a function that returns it.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment

class HostFragmentSupplier(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
