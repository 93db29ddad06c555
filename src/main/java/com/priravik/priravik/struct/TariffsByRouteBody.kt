package com.priravik.priravik.struct

import qa.c_2

/**
 * Every field is nullable, so a body can be built with any part missing.
 */
data class TariffsByRouteBody(
    @c_2("from")
    val from: TariffsByRouteBodyAddress?,
    @c_2("to")
    val to: TariffsByRouteBodyAddress?,
    @c_2("categoryCode")
    val categoryCode: String?,
    @c_2("date")
    val date: String?
)
