/*
 * Builds the view model from the activity's addressSearchFactory, whatever class is requested.
 */
package com.priravik.priravik.feature.address_search

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactory(
    private val activity : AddressSearchActivity
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A missing intent or missing extras give an empty Bundle. The unchecked cast lets a type
        // mismatch surface where the result is used.
        return activity.addressSearchFactory.create(activity.intent?.extras ?: Bundle()) as T
    }
}
