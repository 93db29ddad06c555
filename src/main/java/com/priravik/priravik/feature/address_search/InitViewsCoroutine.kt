/*
 * Centres the map on the view model's selected city over 300 ms, then refreshes the search panel
 * and shows the marker.
 */
package com.priravik.priravik.feature.address_search

import app.map.command.MapCommand
import app.map2.MapLocation
import app.ui.show

internal class InitViewsCoroutine(
    private val activity: AddressSearchActivity
) {
    internal suspend fun run() {
        // Without a selected city it returns at once and changes nothing.
        val selectedCity =
            activity.viewModel.getSelectedCity() ?: return

        // A zero coordinate means the city has no usable position
        if (selectedCity.lat == 0.0 || selectedCity.lon == 0.0) return

        val location = MapLocation(
            latitude = selectedCity.lat,
            longitude = selectedCity.lon,
        )
        // A null mapView skips only the camera move; the panel update and marker still run.
        activity.mapView?.moveCamera(
            MapCommand.SetCenter(
                location = location, durationMilliseconds = 300
            )
        )

        activity.updateSearchPanel()
        activity.binding.markerView.show()
    }
}
