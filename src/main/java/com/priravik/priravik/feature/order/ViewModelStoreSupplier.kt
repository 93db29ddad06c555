/*
 * Wraps an owner supplier as a lambda, calling it afresh on every invoke.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreSupplier(
    private val supplier: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = supplier()
}
