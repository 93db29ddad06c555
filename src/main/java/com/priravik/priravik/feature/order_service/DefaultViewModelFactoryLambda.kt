package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment
import androidx.fragment.app.x0_2
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class DefaultViewModelFactoryLambda(
    private val fragment: Fragment,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = x0_2.a(viewModelLazy)
        // Prefers the owner's default factory. Falls back to the fragment's own when the owner
        // lacks HasDefaultViewModelProviderFactory.
        val defaultFactory = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else null
        return defaultFactory ?: fragment.defaultViewModelProviderFactory
    }
}
