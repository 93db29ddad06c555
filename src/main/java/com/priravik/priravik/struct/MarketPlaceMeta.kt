package com.priravik.priravik.struct

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import qa.c_2

/**
 * Описывает мета информацию о `MarketPlace`.
 */
@Parcelize
data class MarketPlaceMeta(
    @c_2("Host") val host: String?,
    @c_2("MarketHost") val marketPlaceHost: String?,
    @c_2("MarketVersion") val marketplaceVersion: String?
) : Parcelable
