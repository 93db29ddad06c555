/*
 * Supplies creation extras for building a view model: the producer's result when a producer was
 * given, otherwise the activity's default extras.
 */
package com.priravik.priravik.feature.address_search

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasGetter(
    private val producer: (() -> CreationExtras)?,
    private val activity : ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The producer's result is non-null, so the default is used only when no producer was
        // passed.
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
