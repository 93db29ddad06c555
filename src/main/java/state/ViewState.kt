/*
 * Screen states: idle, in progress, ready with an optional route address and a location, or failed
 * with an optional error.
 */
package state

import app.place.RouteAddress
import geo.GeoLocation

sealed class ViewState {
    data object Idle : ViewState()
    data object InProgress : ViewState()
    class Ready(
        val point: RouteAddress?,
        val location: GeoLocation
    ) : ViewState()

    class Failure(val error: Throwable? = null) : ViewState()
}
