/*
 * Returns the activity's default ViewModelProvider factory, read from the activity on every call
 * rather than stored once.
 */
package com.priravik.priravik.feature.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryGetter(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
