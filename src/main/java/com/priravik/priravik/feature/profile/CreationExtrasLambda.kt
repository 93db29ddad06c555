/*
 * Supplies the CreationExtras for building a view model: extras from the optional producer come
 * first, and the lazily resolved owner supplies them otherwise.
 */
package com.priravik.priravik.feature.profile

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class CreationExtrasLambda(private val extrasProducer: Function0<*>?, private val owner: Lazy<*>) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    public override operator fun invoke(): CreationExtras {
        // A missing producer, or one returning null, leads to the fallback below, and a non-null
        // result of another type fails the cast.
        val extras = extrasProducer?.invoke() as CreationExtras?
        if (extras != null) {
            return extras
        }
        // Falls back to the owner's defaults, or to empty extras
        val owner: ViewModelStoreOwner = this.owner.value as ViewModelStoreOwner
        return ((if ((owner is HasDefaultViewModelProviderFactory)) owner else null))?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
