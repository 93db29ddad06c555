/*
 * Returns the view model store of the lazily held owner. The owner is resolved only when the store
 * is first requested.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Отложенное получение [ViewModelStore] по заданному [ViewModelStoreOwner]
 */
class ViewModelStoreProvider2(
    private val storeOwner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return storeOwner.value.viewModelStore
    }

}
