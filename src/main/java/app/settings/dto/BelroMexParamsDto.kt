package app.settings.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each value defaults to null; readers must handle any missing window.
 */
data class BelroMexParamsDto(
    @c_2("PermissibleRadius") val permissibleRadius: Int? = null,
    @c_2("TimeWindow") val timeWindow: Int? = null,
    @c_2("DistanceWindow") val distanceWindow: Int? = null,
)
