/*
 * Checks the last known location. If there is one, it clears the selection and results, expands
 * the panel and briefly shows the marker. Otherwise it shows a location-unavailable snackbar and,
 * when location is disabled, waits for the location result.
 */
package com.priravik.priravik.feature.address_search

import app.ui.hide
import app.ui.show
import resources.StringRes

internal class LocationCheckCoroutine(
    private val activity : AddressSearchActivity
) {
    internal suspend fun run() {
        val lastLocation = activity.locationCenter.lastLocation
        if (lastLocation != null) {
            activity.clearSelectedAddresses()
            activity.clearSearchResults()
            activity.updateSearchPanel()
            activity.setPanelState(expanded = true, animate = true)
            activity.binding.markerView.show()
            // Hides the marker 300 ms later. If there is no content view, the marker stays shown.
            activity.getContentView()?.postDelayed({ activity.binding.markerView.hide() }, 300L)
        } else {
            activity.showSnackbar {
                setMessage(activity.stringManager.getString(StringRes.locationUnavailable))
            }
            if (!activity.locationCenter.isLocationEnabled()) {
                activity.locationCenter.awaitLocationResult()
            }
        }
    }
}
