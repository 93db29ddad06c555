/*
 * Returns the given supplier's CreationExtras when a supplier exists. Otherwise it returns the
 * owner's default extras, and empty extras as the last resort.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultCreationExtrasProvider(
    private val supplier: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Example: a null supplier and an owner that lacks HasDefaultViewModelProviderFactory give
        // CreationExtras.Empty, not an exception.
        return supplier?.invoke() ?: (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
