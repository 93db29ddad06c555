/*
 * Supplies ViewModel creation extras, using the optional provider's result when present and
 * non-null, otherwise the activity's default extras.
 */
package com.priravik.priravik.feature.trip

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val provider: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return provider?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
