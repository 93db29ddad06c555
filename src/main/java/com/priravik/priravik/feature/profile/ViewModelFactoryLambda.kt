/*
 * Chooses the view model factory: the lazily resolved owner's default factory when it provides
 * one, otherwise the fragment's own default factory.
 */
package com.priravik.priravik.feature.profile

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelFactoryLambda(private val fragment: Fragment, private val owner: Lazy<*>) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    public override operator fun invoke(): ViewModelProvider.Factory {
        // Reading value resolves the lazy owner here, and an owner lacking
        // HasDefaultViewModelProviderFactory falls through to the fragment's factory.
        val owner: ViewModelStoreOwner = this.owner.value as ViewModelStoreOwner
        return ((if ((owner is HasDefaultViewModelProviderFactory)) owner else null))?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
