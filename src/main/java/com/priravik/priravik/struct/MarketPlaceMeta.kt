package com.priravik.priravik.struct

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

/**
 * Описывает мета информацию о `MarketPlace`.
 */
@Parcelize
data class MarketPlaceMeta(
    @SerializedName("Host") val host: String?,
    @SerializedName("MarketHost") val marketPlaceHost: String?,
    @SerializedName("MarketVersion") val marketplaceVersion: String?
) : Parcelable
