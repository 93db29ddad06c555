/*
 * Returns the activity's default view model provider factory, read each time it is invoked.
 */
package com.priravik.priravik.feature.address_search

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryGetter(
    private val activity : ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
