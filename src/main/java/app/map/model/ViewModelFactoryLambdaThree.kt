/*
 * Chooses a ViewModelProvider.Factory: the owner's default factory if the owner provides one,
 * otherwise the fragment's default factory.
 */
package app.map.model

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryLambdaThree(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    /**
     * Reading owner.value resolves the lazy owner the first time this is called.
     */
    override fun invoke() = (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        ?: fragment.defaultViewModelProviderFactory

}
