/*
 * Supplies creation extras for a view model request, and prefers an explicitly given producer.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasLambda2(private val extrasProducer: (() -> CreationExtras?)?,
                            private val viewModelLazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    /**
     * A null producer, or one that returns null, falls back to the owner's default extras; an
     * owner without a default factory gives CreationExtras.Empty.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: viewModelLazy.value.run {
        (this as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
    }
}
