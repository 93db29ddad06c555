/*
 * Supplies ViewModel creation extras, preferring a caller-given provider over the host activity's
 * defaults.
 */
package com.priravik.priravik.feature.address_text_search

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityCreationExtrasProvider(
    private val creationExtrasProvider: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * Falls back only when no provider was given; requireActivity throws if the fragment is not
     * attached to an activity.
     */
    override fun invoke(): CreationExtras = creationExtrasProvider?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
