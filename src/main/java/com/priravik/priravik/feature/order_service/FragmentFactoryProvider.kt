/*
 * Resolves a ViewModelProvider.Factory in two steps: first the owner's default factory, then the
 * fragment's default factory.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FragmentFactoryProvider(
    private val fragment: androidx.fragment.app.Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the lazy value here creates the owner on the first invoke.
        val owner1 = owner.value
        // Owners that do not provide default factories become null instead of failing the cast.
        val owner2 = owner1 as? HasDefaultViewModelProviderFactory
        val factory = owner2?.defaultViewModelProviderFactory
        // Example: a plain ViewModelStoreOwner leads here to the fragment's factory.
        return factory ?: fragment.defaultViewModelProviderFactory
    }
}
