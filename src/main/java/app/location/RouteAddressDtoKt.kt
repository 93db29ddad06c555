/*
 * Decides whether two route addresses describe the same point: identity, zone, type, category,
 * history and marker fields must match exactly, while coordinates may differ slightly. Display
 * text such as name, title and comment is not compared.
 */
package app.location

import kotlin.math.abs

fun RouteAddressDto.isSameAs(other: RouteAddressDto?): Boolean {
    if (other == null) return false

    // Only a difference of at least the tolerance counts as a mismatch (a NaN difference does not).
    fun Double.sameCoord(otherValue: Double?): Boolean {
        if (otherValue == null) return false
        // For example, 55.1234561 and 55.1234564 differ by 0.0000003, so they match.
        return !(abs(this - otherValue) >= 0.0000005)
    }

    if (id != other.id) return false
    if (house != other.house) return false
    if (addressID != other.addressID) return false
    if (zoneId != other.zoneId) return false
    if (cityID != other.cityID) return false
    if (baseID != other.baseID) return false
    if (isAddress != other.isAddress) return false
    if (markerColor != other.markerColor) return false

    val lat1 = latitude
    val lat2 = other.latitude
    // Passes when both values are equal or both are null, fails when only one is null, and
    // otherwise uses the tolerance check.
    if (lat1 != lat2 && (lat1 == null || lat2 == null || !lat1.sameCoord(lat2))) return false

    val lon1 = longitude
    val lon2 = other.longitude
    if (lon1 != lon2 && (lon1 == null || lon2 == null || !lon1.sameCoord(lon2))) return false

    if (historyId != other.historyId) return false
    if (addressType != other.addressType) return false
    if (category != other.category) return false

    return true
}
