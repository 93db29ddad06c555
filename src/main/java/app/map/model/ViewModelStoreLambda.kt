/*
 * Yields the ViewModelStore of the lazily resolved owner. The owner is resolved on the first
 * invoke.
 */
package app.map.model

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreLambda(
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke() = owner.value.viewModelStore
}
