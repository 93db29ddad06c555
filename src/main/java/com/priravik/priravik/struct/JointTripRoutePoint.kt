/*
 * Gson model of a route point that sends latitude, longitude and a place id, each of which may be
 * null.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName
import app.routepoint.RoutePoint

data class JointTripRoutePoint(
        @SerializedName("Latitude")
        private val latitude: Double? = null,
        @SerializedName("Longitude")
        private val longitude: Double? = null,
        @SerializedName("PlaceId")
        private val placeId: Int? = null
) {

    companion object {
        /**
         * Every step is null-safe, so a null point or missing data gives null for that field
         * rather than throwing.
         */
        fun fromRoutePoint(p: RoutePoint?) = JointTripRoutePoint(p?.pointData?.coordinate?.latitude, p?.pointData?.coordinate?.longitude, p?.pointData?.cityID)
    }
}
