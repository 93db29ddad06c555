/*
 * Acts as a ViewModelStoreOwner function by delegating each call to the wrapped supplier.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerSupplier(private val supplier: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner by supplier
