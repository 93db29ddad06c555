/*
 * Supplies CreationExtras for a ViewModel lookup. It uses the caller's lambda when that lambda
 * exists and returns non-null, and otherwise the activity's default extras.
 */
package com.priravik.priravik.feature.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasGetter(
    private val creationExtras: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    /**
     * This is evaluated on every call, not cached.
     */
    override fun invoke(): CreationExtras = creationExtras?.invoke() ?: activity.defaultViewModelCreationExtras
}
