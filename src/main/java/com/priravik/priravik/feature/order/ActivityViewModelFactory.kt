/*
 * Picks the ViewModelProvider.Factory for ViewModel creation. It prefers the owner's default
 * factory and falls back to the fragment's own default factory.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ActivityViewModelFactory(
    private val fragment: Fragment,
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading lazy.value resolves the owner here, on first use, not when this object is built.
        val owner = lazy.value
        val hasDefaults = if (owner is HasDefaultViewModelProviderFactory) owner else null

        return hasDefaults?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
