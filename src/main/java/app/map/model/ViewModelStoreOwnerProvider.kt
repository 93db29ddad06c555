/*
 * Returns the provider's result cast to ViewModelStoreOwner; a null or non-owner result makes the
 * cast throw.
 */
package app.map.model

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val provider: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return provider() as ViewModelStoreOwner
    }
}
