package com.priravik.priravik.feature.order_service

import androidx.fragment.app.x0_2
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreSupplier2(
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    /**
     * Reads the store on every call, so no store is held here.
     */
    override fun invoke(): ViewModelStore = x0_2.a(owner).viewModelStore

}
