/*
 * Both callbacks have empty default bodies, so implementers override only those they need.
 */
package location

import geo.GeoLocation

interface LocationCenterListener {

    fun onLocationChanged(location: GeoLocation?) {}

    fun onLocationCenterStateChanged(state: TrackingState, additionalData: Any? = null) {}
}
