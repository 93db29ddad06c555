/*
 * Resolves a ViewModelProvider.Factory on demand from the lazily held owner. It prefers the
 * owner's default factory and falls back to the fragment's own default factory.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Отложенное получение [ViewModelProvider.Factory] по [ViewModelStoreOwner] фрагмента
 * (с фолбэком на фабрику самого фрагмента)
 */
class ViewModelFactoryProvider2(
    private val fragment: Fragment,
    private val storeOwner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        val owner = storeOwner.value
        // If the owner has no default factory, or its factory comes back null, the fragment's
        // factory is used.
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }

}
