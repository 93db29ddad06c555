/*
 * Returns the activity's default ViewModel factory each time it is invoked, so the factory is read
 * only when a ViewModel is requested.
 */
package com.priravik.priravik.feature.trip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProviderThree(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
