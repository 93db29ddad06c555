/*
 * Suspending function type that takes a Long, an Int and a GeoLocation.
 */
package app.domain.notifications

import geo.GeoLocation

interface TripUpdateCallback : suspend (Long, Int, GeoLocation) -> Unit
