/*
 * Extension helpers on RouteAddress. isSettlement checks the address kind, and isSamePlace
 * compares two addresses field by field, returning false at the first mismatch. Coordinates are
 * matched within a small tolerance and every other field must be equal.
 */
package app.place

import kotlin.math.abs

/**
 * A null address or a kind other than City, including Village, gives false.
 */
val RouteAddress?.isSettlement
    get() = this?.addressKind == PlaceType.City

@Suppress("SENSELESS_COMPARISON")
fun RouteAddress.isSamePlace(other: RouteAddress?): Boolean {
    // A null other is never the same place, even though the receiver is not null.
    if (other == null) {
        return false
    }

    if (id != other.id) {
        return false
    }

    if (house != other.house) {
        return false
    }

    if (addressID != other.addressID) {
        return false
    }

    if (zoneId != other.zoneId) {
        return false
    }

    if (cityID != other.cityID) {
        return false
    }

    if (baseID != other.baseID) {
        return false
    }

    if (isAddress != other.isAddress) {
        return false
    }

    if (markerColor != other.markerColor) {
        return false
    }

    // Equal latitudes, including both being null or both coordinates missing, skip this block.
    // Otherwise both must be present and differ by less than 5e-7, so 55.1234561 and 55.1234565
    // (4e-7 apart) pass.
    if (coordinate?.latitude != other.coordinate?.latitude) {
        if (coordinate?.latitude == null) {
            return false
        }
        if (other.coordinate?.latitude == null) {
            return false
        }
        if (abs(coordinate!!.latitude!! - other.coordinate!!.latitude!!) >= 5.0 * 1e-7) {
            return false
        }
    }

    // Longitude is checked on its own by the same rule, so a latitude match does not excuse a
    // longitude gap.
    if (coordinate?.longitude != other.coordinate?.longitude) {
        if (coordinate?.longitude == null) {
            return false
        }
        if (other.coordinate?.longitude == null) {
            return false
        }
        if (abs(coordinate!!.longitude!! - other.coordinate!!.longitude!!) >= 5.0 * 1e-7) {
            return false
        }
    }

    if (historyId != other.historyId) {
        return false
    }

    if (addressType != other.addressType) {
        return false
    }

    if (category != other.category) {
        return false
    }

    return true
}
