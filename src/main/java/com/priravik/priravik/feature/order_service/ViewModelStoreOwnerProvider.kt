/*
 * Forwards each call to the wrapped owner function, so the owner is looked up on every call and
 * not cached here.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Ленивое получение [ViewModelStoreOwner]
 */
class ViewModelStoreOwnerProvider(
    private val ownerProvider: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProvider()
    }

}
