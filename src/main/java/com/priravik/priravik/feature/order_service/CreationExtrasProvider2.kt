/*
 * Supplies CreationExtras on demand. A non-null result from the optional extras provider wins.
 * Otherwise it uses the lazily resolved owner's default extras, or Empty.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Отложенное получение [CreationExtras] по [ViewModelStoreOwner]
 */
class CreationExtrasProvider2(
    private val extrasProvider: (() -> CreationExtras?)?,
    private val storeOwner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        extrasProvider?.invoke()?.let { return it }
        // The lazy owner is resolved only when the caller's provider is absent or returns null.
        val owner = storeOwner.value
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelCreationExtras
        else CreationExtras.Empty
    }

}
