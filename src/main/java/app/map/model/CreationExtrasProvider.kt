/*
 * Picks CreationExtras for view model creation: the optional provider's non-null result wins;
 * otherwise the lazily resolved owner's default extras, or Empty if it has no default factory.
 */
package app.map.model

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val provider: (() -> CreationExtras?)?, private val lazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        provider?.invoke()?.let { creationExtras ->
            return creationExtras
        }
        return lazy.value.let { if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelCreationExtras else CreationExtras.Empty }
    }
}
