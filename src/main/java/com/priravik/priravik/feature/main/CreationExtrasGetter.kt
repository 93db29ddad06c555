package com.priravik.priravik.feature.main

import androidx.activity.p_2

class CreationExtrasGetter(
    private val creationExtras: (() -> r1.a_2?)?,
    private val activity: p_2
) : () -> r1.a_2 {

    /**
     * Uses the activity defaults when the supplier is absent or returns null.
     */
    override fun invoke(): r1.a_2 = creationExtras?.invoke() ?: activity.defaultViewModelCreationExtras
}
