/*
 * Calls the wrapped supplier on every invocation and returns its owner, with no caching.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider3(private val function: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return function()
    }
}
