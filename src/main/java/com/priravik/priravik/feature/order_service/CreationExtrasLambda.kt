/*
 * Produces CreationExtras for ViewModel creation, preferring a caller-supplied producer and
 * falling back to defaults from the lazily resolved store owner.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The fallback runs only when no producer is given, because the producer's result type is
        // non-null.
        return extrasProducer?.invoke() ?: run {
            val owner = viewModelLazy.value
            // Owners that offer no default factory yield CreationExtras.Empty.
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras
            else CreationExtras.Empty
        }
    }
}
