/*
 * Exposes the wrapped owner supplier as a function type and calls it again on every invocation,
 * with no caching.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val function: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return function()
    }
}
