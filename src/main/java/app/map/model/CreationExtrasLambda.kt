/*
 * Supplies CreationExtras for creating a ViewModel: the given function's result if there is one,
 * else the owner's default extras, else CreationExtras.Empty.
 */
package app.map.model

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasLambda(
    private val function: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    /**
     * The lazy owner is read only when function is null, because function never returns null.
     */
    override fun invoke(): CreationExtras = function?.invoke()
        ?: (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
