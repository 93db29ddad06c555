package app.location

import serialization.SerializedName

/**
 * Either coordinate may be null, so callers must handle a missing latitude or longitude.
 */
data class HighlightDto(
    @SerializedName("Latitude")      val latitude:    Double? = null,
    @SerializedName("Longitude")     val longitude:   Double? = null
)
