/*
 * Yields the view model store of the lazily resolved owner, casting the lazy's value, which must
 * be a ViewModelStoreOwner.
 */
package com.priravik.priravik.feature.profile

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreLambda(private val owner: Lazy<*>) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    public override operator fun invoke(): ViewModelStore {
        return (owner.value as ViewModelStoreOwner).viewModelStore
    }
}
