/*
 * Returns creation extras from the caller's provider when one is given, otherwise the owner's
 * default extras, otherwise CreationExtras.Empty.
 */
package com.priravik.priravik.feature.address_text_search

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class OwnerCreationExtrasProvider(
    private val creationExtrasProvider: (() -> CreationExtras)?,
    private val ownerProvider: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The early return keeps the lazy owner unresolved; an owner lacking a default factory
        // falls through to empty extras.
        creationExtrasProvider?.invoke()?.let { return it }
        val owner = ownerProvider.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
