/*
 * Holds a latitude and longitude pair under Gson keys, with equality and hashing based on the
 * boxed Double values.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class Location2(
    @SerializedName(LATITUDE)
    private val latitude: Double?,
    @SerializedName(LONGITUDE)
    private val longitude: Double?

) {
    companion object {
        private const val LATITUDE = "latitude"
        private const val LONGITUDE = "longitude"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Location2) return false

        // Compared via equals(), not IEEE 754 numeric equality
        if (latitude as Any? != other.latitude as Any?) return false
        if (longitude as Any? != other.longitude as Any?) return false

        return true
    }

    /**
     * Double.hashCode agrees with the boxed equality in equals, so 0.0 and -0.0 are unequal and
     * hash differently, while NaN equals NaN.
     */
    override fun hashCode(): Int {
        var result = latitude?.hashCode() ?: 0
        result = 31 * result + (longitude?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TariffsByRouteBodyLocation(latitude=$latitude, longitude=$longitude)"
    }


}
