/*
 * Supplies the ViewModelProvider.Factory for view models. It uses the owner's default factory when
 * there is one and otherwise the fragment's.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override
    /**
     * The lazy owner is created on first use. A failed safe cast falls through to the fragment's
     * factory rather than throwing.
     */
    fun invoke(): ViewModelProvider.Factory =
        (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
