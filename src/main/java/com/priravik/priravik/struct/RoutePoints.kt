/*
 * Describes a trip's start and end points (quick id, address name, street, house, coordinates,
 * remark), an additional-points string and two place ids, and turns them into request parameters
 * in two forms. toMap returns a key-to-value map that leaves out null fields. toString returns an
 * ampersand-joined key=value text that keeps every key and writes null as an empty value. Equality
 * and hashing cover all seventeen fields.
 */
package com.priravik.priravik.struct

import androidx.collection.ArrayMap

class RoutePoints(
    private val startQuick: Int? = null,
    private val startAddressName: String? = null,
    private val startStreet: Int? = null,
    private val startHouse: String? = null,
    private val startLatitude: Double? = null,
    private val startLongitude: Double? = null,
    private val startRem: String? = null,

    private val endQuick: Int? = null,
    private val endAddressName: String? = null,
    private val endStreet: Int? = null,
    private val endHouse: String? = null,
    private val endLatitude: Double? = null,
    private val endLongitude: Double? = null,
    private val endRem: String? = null,

    private val additionalPoints: String? = null,
    private val startPlaceId: Int? = null,
    private val endPlaceId: Int? = null
) {

    /**
     * Puts all seventeen keys into an ArrayMap, then copies only the non-null entries out. For
     * example, with only startLatitude=1.5 set, the result is the single entry startLatitude to
     * 1.5.
     */
    fun toMap() : Map<String, Any?> {
        val map = ArrayMap<String, Any?>()
        map.put("startQuick", startQuick)
        map.put("startAddressName", startAddressName)
        map.put("startStreet", startStreet)
        map.put("startHouse", startHouse)
        map.put("startLatitude", startLatitude)
        map.put("startLongitude", startLongitude)

        map.put("endQuick", endQuick)
        map.put("endAddressName", endAddressName)
        map.put("endStreet", endStreet)
        map.put("endHouse", endHouse)
        map.put("endLatitude", endLatitude)
        map.put("endLongitude", endLongitude)

        map.put("startRem", startRem)
        map.put("endRem", endRem)

        map.put("additionalPoints", additionalPoints)
        map.put("startPlaceId", startPlaceId)
        map.put("endPlaceId", endPlaceId)

        // mutableMapOf keeps insertion order, so the result follows the ArrayMap's iteration
        // order, not the order of the put calls above.
        val out = mutableMapOf<String, Any?>()
        for (param in map) {
            // A null field is omitted entirely rather than passed on as a null value.
            if (param.value == null) {
                continue
            }
            out[param.key] = param.value
        }
        return out

    }

    /**
     * Checks all seventeen fields in declaration order, and stops at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoutePoints) return false

        if (startQuick != other.startQuick) return false
        if (startAddressName != other.startAddressName) return false
        if (startStreet != other.startStreet) return false
        if (startHouse != other.startHouse) return false
        if (startLatitude != other.startLatitude) return false
        if (startLongitude != other.startLongitude) return false
        if (startRem != other.startRem) return false

        if (endQuick != other.endQuick) return false
        if (endAddressName != other.endAddressName) return false
        if (endStreet != other.endStreet) return false
        if (endHouse != other.endHouse) return false
        if (endLatitude != other.endLatitude) return false
        if (endLongitude != other.endLongitude) return false
        if (endRem != other.endRem) return false

        if (additionalPoints != other.additionalPoints) return false
        if (startPlaceId != other.startPlaceId) return false
        if (endPlaceId != other.endPlaceId) return false

        return true
    }

    /**
     * Folds every field with the multiplier 31, in the order that equals compares them. A null
     * field contributes 0 through Kotlin's Any?.hashCode().
     */
    override fun hashCode(): Int {
        var result = startQuick.hashCode()
        result = 31 * result + startAddressName.hashCode()
        result = 31 * result + startStreet.hashCode()
        result = 31 * result + startHouse.hashCode()
        result = 31 * result + startLatitude.hashCode()
        result = 31 * result + startLongitude.hashCode()
        result = 31 * result + startRem.hashCode()

        result = 31 * result + endQuick.hashCode()
        result = 31 * result + endAddressName.hashCode()
        result = 31 * result + endStreet.hashCode()
        result = 31 * result + endHouse.hashCode()
        result = 31 * result + endLatitude.hashCode()
        result = 31 * result + endLongitude.hashCode()
        result = 31 * result + endRem.hashCode()

        result = 31 * result + additionalPoints.hashCode()
        result = 31 * result + startPlaceId.hashCode()
        result = 31 * result + endPlaceId.hashCode()
        return result
    }

    /**
     * Every key always appears, and a null value becomes an empty value. With only startQuick=3
     * set, the text begins "startQuick=3&startAddressName=&" and ends with "endPlaceId=". Values
     * are inserted as they are, without escaping, and the key order matches the put order in
     * toMap, which puts the remarks after the end coordinates.
     */
    override fun toString(): String {
        return "startQuick=${startQuick ?: ""}&" +
                "startAddressName=${startAddressName ?: ""}&" +
                "startStreet=${startStreet ?: ""}&" +
                "startHouse=${startHouse ?: ""}&" +
                "startLatitude=${startLatitude ?: ""}&" +
                "startLongitude=${startLongitude ?: ""}&" +

                "endQuick=${endQuick ?: ""}&" +
                "endAddressName=${endAddressName ?: ""}&" +
                "endStreet=${endStreet ?: ""}&" +
                "endHouse=${endHouse ?: ""}&" +
                "endLatitude=${endLatitude ?: ""}&" +
                "endLongitude=${endLongitude ?: ""}&" +

                "startRem=${startRem ?: ""}&" +
                "endRem=${endRem ?: ""}&" +

                "additionalPoints=${additionalPoints ?: ""}&" +
                "startPlaceId=${startPlaceId ?: ""}&" +
                "endPlaceId=${endPlaceId ?: ""}"
    }


}
