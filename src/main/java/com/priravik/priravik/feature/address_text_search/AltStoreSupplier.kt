/*
 * Wraps an owner-producing function and calls it again on every invoke, so the owner is never
 * cached here.
 */
package com.priravik.priravik.feature.address_text_search

import androidx.lifecycle.ViewModelStoreOwner

private class AltStoreSupplier(
    private val ownerProvider: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProvider.invoke()
}
