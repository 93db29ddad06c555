/*
 * Chooses a ViewModelProvider.Factory for a lazily resolved owner: the owner's default factory
 * when it offers one, otherwise the fragment's default factory.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading owner.value resolves the lazy owner at call time, not at construction.
        val vmOwner: ViewModelStoreOwner = owner.value
        var result = (vmOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        // An owner that is a plain ViewModelStoreOwner yields null above, so the fragment's
        // factory is returned below.
        if (result != null) return result
        return fragment.defaultViewModelProviderFactory
    }
}
