/*
 * Wraps an already held fragment as a function, and each call returns that same instance.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment

/**
 * Ленивое получение ссылки на фрагмент
 */
class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }

}
