/*
 * Gson-mapped body holding start and end addresses, a category code and a date, all nullable.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class TariffsByRouteBody(
    @SerializedName("from")
    val from: TariffsByRouteBodyAddress?,
    @SerializedName("to")
    val to: TariffsByRouteBodyAddress?,
    @SerializedName("categoryCode")
    val categoryCode: String?,
    @SerializedName("date")
    val date: String?
)
