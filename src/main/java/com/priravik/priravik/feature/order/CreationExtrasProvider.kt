/*
 * Supplies view-model creation extras. The caller's supplier wins when it returns extras;
 * otherwise the owner's default extras are used, or empty ones if the owner offers none.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProvider: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val customExtras = extrasProvider?.invoke()
        if (customExtras != null) {
            return customExtras
        }

        // The owner lazy is resolved only when there are no custom extras.
        val owner = ownerLazy.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
