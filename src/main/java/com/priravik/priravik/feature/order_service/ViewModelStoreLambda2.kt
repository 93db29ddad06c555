/*
 * Returns the view model store of the lazily resolved owner; the first call triggers that
 * resolution.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreLambda2(private val viewModelLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = viewModelLazy.value.viewModelStore
}
