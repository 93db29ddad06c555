/*
 * Turns a highlight coordinate into a GeoLocation, or returns null unless both latitude and
 * longitude are set.
 */
package app.mapping3

fun app.place.HighlightCoordinate.toLocation(): geo.GeoLocation? {
    val lat = latitude
    val lon = longitude
    return if (lat != null && lon != null) geo.GeoLocation(latitude = lat, longitude = lon) else null
}
