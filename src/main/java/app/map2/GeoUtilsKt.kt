/*
 * Extension functions that convert between MapLocation, the platform Location and the geo
 * library's GeoLocation, with path, distance and tile-object helpers built on those conversions.
 * Splitting a path and measuring distance both project MapLocation values to GeoLocation, run the
 * geo routine, and, for the split, convert the results back with toLatLng. Tile objects are merged
 * only when hasSameId matches, and merging only fills blank fields.
 */
package app.map2

import android.location.Location
import geo.GeoLocation
import geo.GeoMath
import geo.splitPathAt


fun TileObject.hasSameId(other: TileObject?): Boolean {
    // Objects whose ids are both null never match, so objects with no identity are never merged;
    // otherwise each id must be equal, with null on both sides counting as equal.
    return other != null && (osmId != null || dbId != null) && osmId == other.osmId && dbId == other.dbId
}

fun List<MapLocation>.splitByPoint(point: MapLocation?): Pair<List<MapLocation>, List<MapLocation>> {
    val projectedPoints = this.map { it.toProjected() }
    if (point != null) {
        val splitResult = projectedPoints.splitPathAt(point.toProjected())
        val start = splitResult.first.map { it.toLatLng() }
        val end = splitResult.second.map { it.toLatLng() }
        return start to end
    } else {
        // With no split point, the whole path goes into the second half and the first half is
        // empty.
        return emptyList<MapLocation>() to this
    }
}

fun TileObject.mergeWith(other: TileObject?): TileObject {
    // hasSameId already rejects a null other, so the other?. calls below always see a non-null
    // object.
    if (!hasSameId(other)) return this
    // Each field is taken from the other object only when it is missing here and present there.
    return copy(
        type = other?.type?.takeIf { type.isNullOrEmpty() && it.isNotEmpty() } ?: type,
        street = other?.street?.takeIf { street.isNullOrEmpty() && it.isNotEmpty() } ?: street,
        house = other?.house?.takeIf { house.isNullOrEmpty() && it.isNotEmpty() } ?: house,
    )
}

/**
 * Only exactly (0.0, 0.0) counts as the origin; a point a tiny distance from it does not.
 */
fun MapLocation?.isNullOrOrigin(): Boolean = this == null || this.latitude == 0.0 && this.longitude == 0.0

fun MapLocation.distanceMeters(destination: MapLocation): Double {
    val originGeo = this.toProjected()
    val destinationGeo = destination.toProjected()
    return GeoMath.distanceMeters(
        originGeo.latitude,
        originGeo.longitude,
        destinationGeo.latitude,
        destinationGeo.longitude,
    )
}

fun MapLocation.toLocation(): Location = Location("").apply {
    latitude = this@toLocation.latitude
    longitude = this@toLocation.longitude
    // Bearing is narrowed from Double to Float here, so a round trip through fromLocation may not
    // return the same value.
    bearing = this@toLocation.bearing.toFloat()
    accuracy = this@toLocation.accuracy
}

fun MapLocation.toProjected(): GeoLocation = GeoLocation(
    latitude = latitude,
    longitude = longitude,
    bearing = bearing,
    accuracy = accuracy,
)

fun Location.fromLocation(): MapLocation {
    return MapLocation(
        longitude = longitude,
        latitude = latitude,
        bearing = bearing.toDouble(),
        accuracy = accuracy,
    )
}

/**
 * A missing GeoLocation accuracy becomes 0f rather than null.
 */
fun GeoLocation.toLatLng(): MapLocation = MapLocation(
    longitude = longitude,
    latitude = latitude,
    bearing = bearing,
    accuracy = accuracy ?: 0f,
)

/**
 * Returns null for an empty list; a single point gives a box whose corners and center are all that
 * point. topLeft takes the highest latitude with the lowest longitude, e.g. points (10,20) and
 * (12,24) as (lat,lon) give topLeft (12,20), bottomRight (10,24), center (11,22).
 */
fun List<MapLocation>.boundingBox(): MapLocationBox? {
    if (isEmpty()) return null
    val latMin = minOf { it.latitude }
    val latMax = maxOf { it.latitude }
    val lonMin = minOf { it.longitude }
    val lonMax = maxOf { it.longitude }
    return MapLocationBox(
        topLeft = MapLocation(
            longitude = lonMin,
            latitude = latMax,
        ),
        bottomRight = MapLocation(longitude = lonMax, latitude = latMin),
        center = MapLocation(longitude = (lonMin + lonMax) / 2, latitude = (latMin + latMax) / 2),
    )
}
