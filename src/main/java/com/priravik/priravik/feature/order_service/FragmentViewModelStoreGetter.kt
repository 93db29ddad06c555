/*
 * Returns the ViewModelStore of a lazily resolved owner, creating that owner on first access if
 * needed.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class FragmentViewModelStoreGetter(private val lazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore =
        lazy.value.viewModelStore
}
