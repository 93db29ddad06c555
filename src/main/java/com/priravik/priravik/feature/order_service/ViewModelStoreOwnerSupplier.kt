/*
 * Implements the owner-supplier function type by delegating every invocation to the wrapped
 * supplier.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerSupplier(private val supplier: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner by supplier
