package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerProvider(private val getter: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        // Fails at runtime if the getter returns null or a non-owner.
        return getter() as ViewModelStoreOwner
    }
}
