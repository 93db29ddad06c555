/*
 * Turns a deep link Uri into ride-order data: a date, product and client ids, a tariff, a tag and
 * a list of route points. Each of the three subclasses reads its own set of query parameters, and
 * the caller works with it through the shared abstract getters. Route points always come back as
 * exactly two entries, pickup at index 0 and dropoff at index 1, with null standing for a missing
 * point. Every non-null point is tagged with SearchEntryPoint.Deeplink so later code can tell
 * where it came from.
 */
package com.priravik.priravik.utils.applinks

import android.content.Context
import android.net.Uri
import geo.GeoLocation
import app.place.GeoPoint
import app.place.RouteAddress
import app.place.SearchEntryPoint
import res.StringRes

/**
 * Sealed, so every link shape is one of the nested classes below and a when over DeepLink2 can be
 * exhaustive.
 */
sealed class DeepLink2(private val uri: Uri) {

    /**
     * Each getter reads the Uri again on every call and caches nothing; the nullable getters
     * return null when their parameter is absent or the link kind does not carry that value.
     */
    abstract fun getDate(): String?
    abstract fun getProductId(): String?
    abstract fun getClientId(): String?
    abstract fun getRoutePoints(): List<RouteAddress?>
    abstract fun getTariff(): Int?
    abstract fun getTag(): String?

    class ShortLinkDeepLink(val deeplink: Uri) : DeepLink2(deeplink) {
        override fun getDate(): String? {
            return null
        }

        override fun getProductId(): String? {
            return null
        }

        override fun getClientId(): String? {
            return null
        }

        override fun getRoutePoints(): List<RouteAddress?> {
            val routePoints = mutableListOf<RouteAddress?>()

            // Если есть адрес посадки (af), то заполняем данные
            if (deeplink.getQueryParameter("af").isNullOrEmpty()) routePoints.add(null)
            else {
                // The city id prefers pf and falls back to p only when pf is absent: pf missing
                // and p=12 gives 12, but pf=abc gives null without trying p.
                routePoints.add(RouteAddress(
                    coordinate = Result.runCatching {
                        // Longitude comes first and latitude second, so lf=37.6,55.7 gives
                        // GeoPoint(lat 55.7, lon 37.6); a non-numeric part becomes null rather
                        // than failing.
                        val coordinates = deeplink.getQueryParameter("lf")?.split(",")
                        val lon = coordinates?.firstOrNull()?.toDoubleOrNull()
                        val lat = coordinates?.lastOrNull()?.toDoubleOrNull()
                        GeoPoint(lat, lon)
                    }.getOrNull(),
                    comment = deeplink.getQueryParameter("af"),
                    name = deeplink.getQueryParameter("af"),
                    cityID = (deeplink.getQueryParameter("pf")
                        ?: deeplink.getQueryParameter("p"))?.toIntOrNull(),
                ))
            }

            // Если есть адрес высадки (at), то заполняем данные
            if (deeplink.getQueryParameter("at").isNullOrEmpty()) routePoints.add(null)
            else {
                // Same parsing as pickup, from "lt".
                routePoints.add(RouteAddress(
                    coordinate = Result.runCatching {
                        val coordinates = deeplink.getQueryParameter("lt")?.split(",")
                        val lon = coordinates?.firstOrNull()?.toDoubleOrNull()
                        val lat = coordinates?.lastOrNull()?.toDoubleOrNull()
                        GeoPoint(lat, lon)
                    }.getOrNull(),
                    comment = deeplink.getQueryParameter("at"),
                    name = deeplink.getQueryParameter("at"),
                    cityID = (deeplink.getQueryParameter("pt")
                        ?: deeplink.getQueryParameter("p"))?.toIntOrNull(),
                ))
            }

            // Null slots pass through unchanged; only real points get localSource set, on copies.
            return routePoints.map {
                it?.copy(
                    localSource = SearchEntryPoint.Deeplink,
                )
            }
        }

        // A non-numeric t yields null rather than an exception.
        override fun getTariff(): Int? {
            return deeplink.getQueryParameter("t")?.toIntOrNull()
        }

        override fun getTag(): String? {
            return deeplink.getQueryParameter("tg")
        }
    }

    /**
     * Link with long parameter names: date, refOrderId and refOrgId map to the date, product id
     * and client id, and each endpoint is built from the start* or end* parameters.
     */
    class OrderDeepLink(val deeplink: Uri) : DeepLink2(deeplink) {
        override fun getDate(): String? {
            return deeplink.getQueryParameter("date")
        }

        override fun getProductId(): String? {
            return deeplink.getQueryParameter("refOrderId")
        }

        override fun getClientId(): String? {
            return deeplink.getQueryParameter("refOrgId")
        }

        override fun getRoutePoints(): List<RouteAddress?> {
            // Заполняем точки посадки и высадки по данным из deeplink
            return mutableListOf<RouteAddress?>().apply {
                if (deeplink.getQueryParameter("startLatitude")
                        .isNullOrEmpty() || deeplink.getQueryParameter("startLongitude").isNullOrEmpty()
                ) add(null)
                else {
                    add(
                        RouteAddress(
                            name = deeplink.getQueryParameter("startAddressName"),
                            comment = deeplink.getQueryParameter("startAddressName"),
                            cityID = deeplink.getQueryParameter("startPlaceId")?.toIntOrNull(),
                            placeName = deeplink.getQueryParameter("startPlaceName"),
                            coordinate = GeoPoint(
                                deeplink.getQueryParameter("startLatitude")?.toDoubleOrNull(),
                                deeplink.getQueryParameter("startLongitude")?.toDoubleOrNull()
                            ),
                        )
                    )
                }

                // Dropoff follows the same rule, so the list holds two entries even when both
                // points are missing.
                if (deeplink.getQueryParameter("endLatitude")
                        .isNullOrEmpty() || deeplink.getQueryParameter("endLongitude").isNullOrEmpty()
                ) add(null)
                else {
                    add(
                        RouteAddress(
                            name = deeplink.getQueryParameter("endAddressName"),
                            comment = deeplink.getQueryParameter("endAddressName"),
                            cityID = deeplink.getQueryParameter("endPlaceId")?.toIntOrNull(),
                            placeName = deeplink.getQueryParameter("endPlaceName"),
                            coordinate = GeoPoint(
                                deeplink.getQueryParameter("endLatitude")?.toDoubleOrNull(),
                                deeplink.getQueryParameter("endLongitude")?.toDoubleOrNull()
                            ),
                        )
                    )
                }
            }.map {
                it?.copy(
                    localSource = SearchEntryPoint.Deeplink,
                )
            }
        }

        override fun getTariff(): Int? {
            return deeplink.getQueryParameter("tariff")?.toIntOrNull()
        }

        override fun getTag(): String? {
            return null
        }
    }

    /**
     * Link whose pickup or dropoff may be taken from the device position; context supplies the
     * label string and location is that position, which may be null.
     */
    class PickupDropoffDeepLink(
        val deeplink: Uri,
        private val context: Context,
        private val location: GeoLocation?,
    ) : DeepLink2(deeplink) {
        private fun buildAddressPoint(
            fullAddressName: String?,
            title: String?,
            street: String?,
            streetNumber: String?,
            postalCode: String?,
            city: String?,
            country: String?,
            latitude: String?,
            longitude: String?,
        ): RouteAddress? {
            // A non-blank formatted address wins; otherwise the non-blank parts are joined, e.g.
            // title Home, street Main and city Oslo give "Home, Main, Oslo", and all-blank parts
            // give an empty name.
            val addressName = if (!fullAddressName.isNullOrBlank()) fullAddressName
            else listOf(
                title,
                street,
                streetNumber,
                postalCode,
                city,
                country
            ).filter { !it.isNullOrBlank() }.joinToString(", ")

            val latlng =
                try {
                    GeoPoint(latitude?.toDouble(), longitude?.toDouble())
                } catch (e: NumberFormatException) {
                    return null
                }

            return RouteAddress(
                name = addressName,
                comment = addressName,
                coordinate = latlng,
            )
        }

        private fun buildCurrentLocationPoint(
            context: Context,
            location: GeoLocation?,
        ): RouteAddress? {
            // With no known position there is no point, which leaves a null slot in the route.
            if (location == null) return null
            return RouteAddress(
                name = context.getString(StringRes.CurrentLocation),
                coordinate = GeoPoint(location.latitude, location.longitude),
            )
        }

        override fun getDate(): String? {
            return deeplink.getQueryParameter("date")
        }

        /**
         * Keys differ from OrderDeepLink: product_id and client_id here.
         */
        override fun getProductId(): String? {
            return deeplink.getQueryParameter("product_id")
        }

        override fun getClientId(): String? {
            return deeplink.getQueryParameter("client_id")
        }

        override fun getRoutePoints(): List<RouteAddress?> {
            // Заполняем точки посадки и высадки по данным из deeplink
            return mutableListOf<RouteAddress?>().apply {
                // A blank or missing pickup parameter builds the point from the pickup_* fields;
                // any non-blank pickup value uses the device location instead.
                if (deeplink.getQueryParameter("pickup").isNullOrBlank()) add(
                    buildAddressPoint(
                        fullAddressName = deeplink.getQueryParameter("pickup_formatted_address"),
                        title = deeplink.getQueryParameter("pickup_title"),
                        street = deeplink.getQueryParameter("pickup_street"),
                        streetNumber = deeplink.getQueryParameter("pickup_street_number"),
                        postalCode = deeplink.getQueryParameter("pickup_postal_code"),
                        city = deeplink.getQueryParameter("pickup_city"),
                        country = deeplink.getQueryParameter("pickup_country"),
                        latitude = deeplink.getQueryParameter("pickup_latitude"),
                        longitude = deeplink.getQueryParameter("pickup_longitude"),
                    )
                )
                else add(buildCurrentLocationPoint(context, location))

                // At this point the list holds only the pickup, so index 0 is the pickup. A null
                // pickup stays null; the address has no meeting point field, so the link's one is not kept.
                if (isNotEmpty()) {
                    set(
                        0,
                        first()?.copy(
                        )
                    )
                }

                // Dropoff makes the same choice with the dropoff and dropoff_* keys, so index 1 is
                // always the dropoff slot.
                if (deeplink.getQueryParameter("dropoff").isNullOrBlank()) add(
                    buildAddressPoint(
                        fullAddressName = deeplink.getQueryParameter("dropoff_formatted_address"),
                        title = deeplink.getQueryParameter("dropoff_title"),
                        street = deeplink.getQueryParameter("dropoff_street"),
                        streetNumber = deeplink.getQueryParameter("dropoff_street_number"),
                        postalCode = deeplink.getQueryParameter("dropoff_postal_code"),
                        city = deeplink.getQueryParameter("dropoff_city"),
                        country = deeplink.getQueryParameter("dropoff_country"),
                        latitude = deeplink.getQueryParameter("dropoff_latitude"),
                        longitude = deeplink.getQueryParameter("dropoff_longitude"),
                    )
                )
                else add(buildCurrentLocationPoint(context, location))
            }.map {
                // As in the other subclasses, null slots stay null so the pickup and dropoff
                // positions are kept.
                it?.copy(
                    localSource = SearchEntryPoint.Deeplink,
                )
            }
        }

        override fun getTariff(): Int? {
            return deeplink.getQueryParameter("tariff")?.toIntOrNull()
        }

        override fun getTag(): String? {
            return null
        }
    }
}
