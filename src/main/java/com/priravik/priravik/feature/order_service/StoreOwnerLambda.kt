/*
 * Casts the producer's result to ViewModelStoreOwner, so a null or any other type throws.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStoreOwner

internal class StoreOwnerLambda(
    private val storeProducer: () -> Any?
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return storeProducer() as ViewModelStoreOwner
    }
}
