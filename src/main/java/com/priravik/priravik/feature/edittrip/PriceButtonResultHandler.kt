/*
 * Marks the screen's result as RESULT_OK and then asks the view model to save, so the result is
 * set before saving starts.
 */
package com.priravik.priravik.feature.edittrip

import android.app.Activity

import kotlinx.coroutines.CoroutineScope

internal class PriceButtonResultHandler(
    private val activity: EditTripActivity
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.setResult(Activity.RESULT_OK)
        activity.tripViewModel.saveChanges()
    }
}
