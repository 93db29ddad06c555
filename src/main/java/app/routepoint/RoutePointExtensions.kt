/*
 * Helpers that turn a RouteAddress into a GeoLocation or wrap it in a RoutePoint.
 */
package app.routepoint

import app.place.RouteAddress
import geo.GeoLocation

fun RouteAddress.toLatLng(): GeoLocation? {
    val lat = coordinate?.latitude
    val lng = coordinate?.longitude
    // A zero in either coordinate counts as missing, so latitude 0.0 with longitude 30.5 returns
    // null.
    return if (lat != null && lng != null && lat != 0.0 && lng != 0.0)
        GeoLocation(lat, lng) else null
}

/**
 * Takes a nullable receiver, so a null address still gives a RoutePoint, with null pointData.
 */
fun RouteAddress?.toRoutePoint(meta: PointMeta? = null) = RoutePoint(
    meta = meta,
    pointData = this,
)
