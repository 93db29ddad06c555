/*
 * Builds the feedback view model through the activity's injected factory, passing the launch trip
 * id. A missing intent, extras or key each gives -1L, and the result is cast to the requested
 * class.
 */
package com.priravik.priravik.feature.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryImpl(private val activity: FeedBackActivity) :
    ViewModelProvider.Factory {
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        val tripId = activity.intent?.extras?.getLong(
            "bound_ride_id_extra", -1L) ?: -1L

        val vm = activity.viewModelFactory.createViewModel(tripId)
        @Suppress("UNCHECKED_CAST")
        return vm as T
    }
}
