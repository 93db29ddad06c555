/*
 * Gson maps three optional integer settings from PascalCase keys; an absent key leaves its
 * property null.
 */
package app.settings.dto

import com.google.gson.annotations.SerializedName

data class BelroMexParamsDto(
    @SerializedName("PermissibleRadius") val permissibleRadius: Int? = null,
    @SerializedName("TimeWindow") val timeWindow: Int? = null,
    @SerializedName("DistanceWindow") val distanceWindow: Int? = null,
)
