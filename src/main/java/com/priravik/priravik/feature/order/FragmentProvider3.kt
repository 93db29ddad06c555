/*
 * Returns the same fragment instance on every call, as a lambda.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

internal class FragmentProvider3(
    private val fragment: Fragment,
) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
