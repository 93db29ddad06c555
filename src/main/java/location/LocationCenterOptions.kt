/*
 * Bundles optional location-tracking settings, each defaulting to false or null; the lambda fields
 * yield their values only when invoked.
 */
package location

import geo.GeoLocation

data class LocationCenterOptions(
    val autoStopWhenUnsubscribe:     Boolean                 = false,
    val fakeLocation:                (() -> GeoLocation?)?   = null,
    val updateDelay:                 (() -> Long)?           = null,
    val isLocationCachingDisabled:   (() -> Boolean)?        = null
)
