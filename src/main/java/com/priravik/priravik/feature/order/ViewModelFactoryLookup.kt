/*
 * Resolves the view-model factory lazily. The owner lazy is read only when invoked, so the owner
 * need not exist when this lookup is built.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelFactoryLookup(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {

    // Prefers the owner's default factory and falls back to the fragment's one.
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerLazy.value
        // Owners without default-factory support use the fragment's factory directly.
        if (owner is HasDefaultViewModelProviderFactory) {
            return owner.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        }
        return fragment.defaultViewModelProviderFactory
    }
}
