/*
 * Sends the captured editable's text to the view model as the favorite name; a null editable is
 * sent as the text "null", since toString on null yields that.
 */
package com.priravik.priravik.feature.edittrip

import android.text.Editable

import kotlinx.coroutines.CoroutineScope

internal class TextInputForwarder(
    val activity: EditTripActivity,
    val editable: Editable?,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.tripViewModel.updateFavoriteName(value = editable.toString())
    }
}
