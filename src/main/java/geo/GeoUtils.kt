/*
 * Null-tolerant extension helpers for single locations and paths (lists of GeoLocation), built on
 * GeoMath for distances and on-path tests. Distance and equality helpers stand alone, while the
 * path helpers chain together: isOnPath gates extractSubPath and splitPathAt, and
 * nearestSegmentIndex picks the segment where splitPathAt inserts the location. Path results are
 * fresh lists, so the caller's path is never modified.
 */
package geo

import kotlin.math.pow
import kotlin.math.round
import kotlin.random.Random

fun GeoLocation?.distanceBetween(other: GeoLocation?): Double {
    // A null on either side yields 0.0, so a missing location reads the same as a zero distance.
    return if (this == null || other == null) {
        0.0
    } else {
        GeoMath.computeDistance(
                this.latitude,
                this.longitude,
                other.latitude,
                other.longitude
        )
    }
}

fun GeoLocation?.fastDistanceBetween(other: GeoLocation?): Double {
    return if (this == null || other == null) {
        0.0
    } else {
        GeoMath.computeFastDistance(
                this.latitude,
                this.longitude,
                other.latitude,
                other.longitude
        )
    }
}

fun GeoLocation.isSameLocation(
        other: GeoLocation,
        roundLocationDigits: Int? = null,
        checkBearing: Boolean = false,
        checkProvider: Boolean = false
): Boolean {
    // Both sides are rounded before comparing; with digits = 3, 31.12345 becomes round(31123.45) /
    // 1000 = 31.123. kotlin.math.round sends ties to the even neighbour.
    val (lat1, lon1) = roundCoordinates(this.latitude, this.longitude, roundLocationDigits)
    val (lat2, lon2) = roundCoordinates(other.latitude, other.longitude, roundLocationDigits)
    return if (lat1 != lat2 || lon1 != lon2) {
        // 经纬度不相同
        false
    } else if (checkBearing && this.bearing != other.bearing) {
        // 需要检测方向
        false
    } else if (checkProvider && this.provider != other.provider) {
        // 不同的provider
        false
    } else {
        true
    }
}

fun GeoLocation.nearestPointOnPath(path: List<GeoLocation>): GeoLocation {
    if (path.size < 2) {
        // With fewer than two points there is no segment, and the result is the default location
        // (0, 0), not the receiver.
        return GeoLocation()
    }
    var result: GeoLocation = this
    var d: Double = Double.MAX_VALUE
    for (i in 0 until path.size - 1) {
        val start = path[i]
        val end = path[i + 1]
        val e = GeoMath.distanceToSegment(this, start, end)
        // A strict comparison keeps the earliest segment when distances tie.
        if (e < d) {
            result = GeoMath.findNearestPoint(this, start, end)
            d = e
        }
    }
    return result
}

fun GeoLocation.nearestSegmentIndex(path: List<GeoLocation>): Int {
    if (path.size < 2) {
        return -1
    }
    var result = -1
    var d: Double = Double.MAX_VALUE
    for (i in 0 until path.size - 1) {
        val e = GeoMath.distanceToSegment(this, path[i], path[i + 1])
        if (e < d) {
            result = i
            d = e
        }
    }
    return result
}

// 截取起点与终点之间的子路径；两点未落在同一路径段上时返回空列表
fun List<GeoLocation>?.extractSubPath(start: GeoLocation?, end: GeoLocation?): List<GeoLocation>? {
    // Invalid input gives null, unlike the empty list returned further down when no segment
    // matches.
    if (start == null || end == null || this.isNullOrEmpty() || !GeoMath.isLocationOnPath(start, this, true) || !GeoMath.isLocationOnPath(end, this, true)) {
        return null
    }
    var start_idx = -1
    var end_idx = -1
    for (i in this.indices) {
        if (i + 1 < this.size) {
            if (start_idx == -1 && GeoMath.isLocationOnPath(start, listOf(this[i], this[i + 1]), true)) {
                start_idx = i
            }
            if (end_idx == -1 && GeoMath.isLocationOnPath(end, listOf(this[i], this[i + 1]), true)) {
                // end_idx points at the far vertex of the first segment holding end, while
                // start_idx is the near vertex of the segment holding start.
                end_idx = i + 1
            }
            if (start_idx >= 0 && end_idx >= 0) {
                break
            }
        }
    }
    return if (start_idx >= 0 && end_idx >= 0) {
        val list = ArrayList<GeoLocation>()
        list.add(start)
        val list1 = this
        for (i in list1.indices) {
            val n = list1[i]
            // Only the vertices strictly between the two segments are copied. For start on segment
            // 1 and end on segment 3, start_idx = 1 and end_idx = 4, so indices 2 and 3 are kept,
            // giving [start, p2, p3, end]. If end lies before start, nothing is copied and the
            // result is [start, end].
            if (start_idx + 1 <= i && i < end_idx) {
                list.add(n)
            }
        }
        list.add(end)
        list
    } else {
        ArrayList<GeoLocation>()
    }
}

fun GeoLocation.hasAccuracy(): Boolean {
    return accuracy != null
}

fun GeoLocation?.isZeroLocation(): Boolean =
        (this == null || latitude == 0.0 && longitude == 0.0)

fun GeoLocation.isOnPath(path: List<GeoLocation>?): Boolean =
        (!path.isNullOrEmpty() && path.isNotEmpty() && GeoMath.isLocationOnPath(this, path, true))

fun Pair<Double, Double>.toLocationOrNull(elapsedRealtime: Long): GeoLocation? {
    // Bearing (0..359) and accuracy (1..199) are drawn at random, and the provider is fixed to
    // "gps". Any exception yields null.
    return runCatching {
        GeoLocation(
                first,
                second,
                Random.nextInt(0, 360).toDouble(),
                0.0,
                Random.nextInt(1, 200).toFloat(),
                elapsedRealtime,
                "gps"
        )
    }.getOrNull()
}

private fun roundCoordinates(lat: Double, lon: Double, digits: Int?): Pair<Double, Double> {
    return if (digits == null) {
        lat to lon
    } else {
        val scale = 10.0.pow(digits)
        val lat0 = round(lat * scale) / scale
        val lon0 = round(lon * scale) / scale
        lat0 to lon0
    }
}

// 在最近的路径段处插入该位置，将路径拆分为前后两段
fun List<GeoLocation>.splitPathAt(location: GeoLocation): Pair<List<GeoLocation>, List<GeoLocation>> {
    // When no split is possible, the first half is empty and the second half is the whole path.
    if (size < 2 || location.isZeroLocation()) return emptyList<GeoLocation>() to this
    if (!location.isOnPath(this)) return emptyList<GeoLocation>() to this
    val idx = location.nearestSegmentIndex(this)
    if (idx == -1) return emptyList<GeoLocation>() to this
    val locs = this.toMutableList()
    locs.add(idx + 1, location)
    // The inserted point ends one half and starts the other. For idx = 1 on [a, b, c, d], locs
    // becomes [a, b, L, c, d], giving [a, b, L] and [L, c, d]. Both halves are views backed by
    // locs.
    return locs.subList(0, idx + 2) to locs.subList(idx + 1, locs.size)
}
