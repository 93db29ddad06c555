/*
 * Calls the wrapped producer on every invocation and casts its result to ViewModelStoreOwner, so
 * any other result fails the cast.
 */
package com.priravik.priravik.feature.profile

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class StoreOwnerLambda(private val storeOwner: Function0<*>) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    public override operator fun invoke(): ViewModelStoreOwner {
        return storeOwner.invoke() as ViewModelStoreOwner
    }
}
