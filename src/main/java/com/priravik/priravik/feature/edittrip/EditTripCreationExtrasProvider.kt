/*
 * Supplies ViewModel creation extras, falling back to the activity's defaults.
 */
package com.priravik.priravik.feature.edittrip

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class EditTripCreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras?> {
    override fun invoke(): CreationExtras {
        // A null producer or a null result both use the default.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
