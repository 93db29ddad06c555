/*
 * Supplies CreationExtras for building a ViewModel, taking them from the given producer when
 * present and otherwise from the store owner held in the Lazy.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class DefaultCreationExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Reaching run means extrasProducer is null; the owner is resolved only then.
        return extrasProducer?.invoke() ?: run {
            val owner = viewModelLazy.value
            // An owner without default-factory support yields CreationExtras.Empty.
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras
            else CreationExtras.Empty
        }
    }
}
