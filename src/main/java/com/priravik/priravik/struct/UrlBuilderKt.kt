/*
 * Builds a marketplace web URL on marketPlaceHost by appending user, address, location, city, host
 * and locale query parameters in a fixed order.
 */
package com.priravik.priravik.struct

import android.net.Uri
import geo.GeoLocation

fun MarketPlaceMeta?.buildUrl(userId: Long?,
                             userName: String?,
                             addressName: String?,
                             location: GeoLocation?,
                             cityName: String?,
                             localeServerCode: String?) : String? {
    // A null receiver also returns here, because this?.marketPlaceHost is then null, so the code
    // below runs only with non-null meta.
    if (this?.marketPlaceHost.isNullOrBlank())
        return null
    val builder = Uri.parse(this?.marketPlaceHost).buildUpon()

    // A null userId or location turns into the literal text null, as in userId=null or lat=null.
    builder.appendQueryParameter("userId", userId.toString())
    builder.appendQueryParameter("userName", userName)
    builder.appendQueryParameter("addressName", addressName)
    builder.appendQueryParameter("lat", location?.latitude.toString())
    builder.appendQueryParameter("lon", location?.longitude.toString())
    builder.appendQueryParameter("city", cityName)
    builder.appendQueryParameter("host", this?.host)

    builder.appendQueryParameter("locale", localeServerCode)

    return builder.build().toString()
}
