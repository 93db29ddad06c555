/*
 * Yields ViewModel CreationExtras in priority order: the optional producer's result, then the
 * owner's defaultViewModelCreationExtras, then CreationExtras.Empty.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }

        // The owner is resolved only when the producer gives no extras; an owner without
        // default-factory support yields Empty.
        val owner = lazy.value
        val hasDefaults = if (owner is HasDefaultViewModelProviderFactory) owner else null

        return hasDefaults?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
