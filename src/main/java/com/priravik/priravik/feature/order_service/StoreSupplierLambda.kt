/*
 * Returns the ViewModelStore of the lazily resolved owner, so the first call resolves that owner.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class StoreSupplierLambda(
    private val viewModelLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return viewModelLazy.value.viewModelStore
    }
}
