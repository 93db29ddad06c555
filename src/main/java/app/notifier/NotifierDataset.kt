/*
 * Snapshot of one trip's first point, user location and dialog flag.
 */
package app.notifier

import geo.GeoLocation

data class NotifierDataset(
    val tripId: Long,
    val firstPointLocation: GeoLocation,
    val userLocation: GeoLocation,
    val isDialogShown: Boolean
)
