/*
 * Callback that a provider's startTracking uses to deliver new locations and tracking state
 * changes.
 */
package app.location3

import geo.GeoLocation

interface LocationListener2 {
    fun onLocationChanged(location: GeoLocation)
    fun onStateChanged(state: LocationState)
}
