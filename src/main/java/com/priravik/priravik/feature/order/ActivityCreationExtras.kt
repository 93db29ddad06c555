/*
 * Supplies the CreationExtras used when a ViewModel is created: a caller-given producer wins,
 * otherwise the owner's default extras, otherwise CreationExtras.Empty.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A null producer and a producer that returns null both fall through to the owner.
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }

        val owner = lazy.value
        val hasDefaults = if (owner is HasDefaultViewModelProviderFactory) owner else null

        return hasDefaults?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
