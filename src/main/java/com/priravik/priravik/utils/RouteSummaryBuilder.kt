/*
 * Turns an ordered list of route addresses into a RoutePoints value. The first entry fills the
 * start fields, the last entry fills the end fields, and the points between are serialized into
 * one XML string. buildRouteSummary first drops a null last entry, then branches on how many
 * entries remain. The two private extensions produce the points and point markup, and are used
 * only for the middle stops.
 */
package com.priravik.priravik.utils

import android.text.TextUtils
import com.priravik.priravik.struct.RoutePoints
import app.location.RouteAddressDto

class RouteSummaryBuilder {
    companion object {

        /**
         * Maps id to street, addressID to quick, cityID to place and comment to rem. Text fields
         * are HTML-encoded, with null turned into an empty string. Latitude and longitude are
         * appended without encoding.
         */
        private fun RouteAddressDto.toPointXml(): String {
            val sb = StringBuilder("<point>")
            sb.append("<street>").append(TextUtils.htmlEncode((this.id ?: "").toString())).append("</street>")
            sb.append("<house>").append(TextUtils.htmlEncode(this.house ?: "")).append("</house>")
            sb.append("<quick>").append(TextUtils.htmlEncode((this.addressID ?: "").toString())).append("</quick>")
            sb.append("<addressName>").append(TextUtils.htmlEncode((this.addressName ?: "").toString())).append("</addressName>")
            sb.append("<place>").append(TextUtils.htmlEncode((this.cityID ?: "").toString())).append("</place>")
            sb.append("<latitude>").append(this.latitude).append("</latitude>")
            sb.append("<longitude>").append(this.longitude ?: "").append("</longitude>")
            sb.append("<rem>").append(TextUtils.htmlEncode((this.comment ?: "").toString())).append("</rem>")
            sb.append("</point>")
            return sb.toString()
        }

        /**
         * Concatenates each point's element inside one points wrapper, so an empty list yields
         * "<points></points>".
         */
        private fun List<RouteAddressDto>.toPointsXml(): String {
            val sb = StringBuilder()
            sb.append("<points>")
            for (point in this) {
                sb.append(point.toPointXml())
            }
            sb.append("</points>")
            return sb.toString()
        }

        /**
         * The filter removes only the entry at the last index, and only once. For example, [A, B,
         * null, null] becomes [A, B, null], whose last entry is still null, so every end field
         * comes out null. Null entries elsewhere are kept.
         */
        fun buildRouteSummary(routePoints: List<RouteAddressDto?>): RoutePoints {
            // a missing last point is dropped
            val filteredPoints: List<RouteAddressDto?> =
                routePoints.filterIndexed { index: Int, it: RouteAddressDto? ->
                    index != routePoints.lastIndex || it != null
                }

            // A list holding a single null filters down to nothing and yields an empty
            // RoutePoints().
            if (filteredPoints.isEmpty()) return RoutePoints()

            // If the first entry is null, every start field becomes null, because nothing else
            // removes it.
            val firstAddress = filteredPoints.firstOrNull()
            val lastAddress = filteredPoints.lastOrNull()

            return when (filteredPoints.size) {
                // only host
                1 -> {
                    // With a single point, only the start fields are passed, so the other fields
                    // keep the constructor's defaults.
                    RoutePoints(
                        startQuick = firstAddress?.addressID,
                        startAddressName = firstAddress?.addressName,
                        startStreet = firstAddress?.id,
                        startHouse = firstAddress?.house,
                        startLatitude = firstAddress?.latitude,
                        startLongitude = firstAddress?.longitude,
                        startRem = firstAddress?.comment,
                        startPlaceId = firstAddress?.cityID,
                    )
                }
                // host, destination
                2 -> {
                    RoutePoints(
                        startQuick = firstAddress?.addressID,
                        startAddressName = firstAddress?.addressName,
                        startStreet = firstAddress?.id,
                        startHouse = firstAddress?.house,
                        startLatitude = firstAddress?.latitude,
                        startLongitude = firstAddress?.longitude,
                        startRem = firstAddress?.comment,
                        endQuick = lastAddress?.addressID,
                        endAddressName = lastAddress?.addressName,
                        endStreet = lastAddress?.id,
                        endHouse = lastAddress?.house,
                        endLatitude = lastAddress?.latitude,
                        endLongitude = lastAddress?.longitude,
                        endRem = lastAddress?.comment,
                        additionalPoints = null,
                        startPlaceId = firstAddress?.cityID,
                        endPlaceId = lastAddress?.cityID,
                    )
                }
                // host, stops, destination
                else -> {
                    // take all points but host and destination
                    val stops = filteredPoints.drop(1).dropLast(1).filterNotNull()
                        .takeIf { filteredPoints.size > 2 }
                    // Null middle entries are removed from the stops. For example, [A, S1, null,
                    // S2, B] gives two point elements. If every middle entry is null, the stops
                    // list is empty and additionalPoints is "<points></points>".
                    RoutePoints(
                        startQuick = firstAddress?.addressID,
                        startAddressName = firstAddress?.addressName,
                        startStreet = firstAddress?.id,
                        startHouse = firstAddress?.house,
                        startLatitude = firstAddress?.latitude,
                        startLongitude = firstAddress?.longitude,
                        startRem = firstAddress?.comment,
                        endQuick = lastAddress?.addressID,
                        endAddressName = lastAddress?.addressName,
                        endStreet = lastAddress?.id,
                        endHouse = lastAddress?.house,
                        endLatitude = lastAddress?.latitude,
                        endLongitude = lastAddress?.longitude,
                        endRem = lastAddress?.comment,
                        additionalPoints = stops?.toPointsXml(),
                        startPlaceId = firstAddress?.cityID,
                        endPlaceId = lastAddress?.cityID,
                    )
                }
            }
        }
    }
}
