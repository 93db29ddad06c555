/*
 * Returns the ViewModelStore of a lazily held owner, forcing the Lazy on invoke if it is not yet
 * resolved.
 */
package com.priravik.priravik.feature.address_text_search

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class AltViewModelStoreProvider(
    private val ownerProvider: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProvider.value.viewModelStore
}
