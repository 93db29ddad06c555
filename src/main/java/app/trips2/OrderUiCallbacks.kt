/*
 * UI event callbacks with empty default bodies, so implementers override only what they handle.
 */
package app.trips2

import android.net.Uri
import app.city.model.City

interface OrderUiCallbacks {

    fun onAction(action: String, uri: Uri?) {}

    fun onDismiss() {}

    fun onCitySelected(city: City, fromPoint: Boolean) {}

    fun onRetry() {}

    fun onError(ex: Exception) {}

}
