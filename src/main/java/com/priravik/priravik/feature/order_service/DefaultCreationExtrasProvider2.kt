/*
 * Gives default CreationExtras on each call. It prefers a non-null value from the optional
 * provider, then the owner's default extras.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * [CreationExtras] по умолчанию
 */
class DefaultCreationExtrasProvider2(
    private val extrasProvider: (() -> CreationExtras?)?,
    private val storeOwner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        extrasProvider?.invoke()?.let { return it }
        val owner = storeOwner.value
        // Owners without a default factory contribute nothing, so Empty is returned instead of
        // null.
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelCreationExtras
        else CreationExtras.Empty
    }

}
