/*
 * Holds an optional latitude and longitude, read by Gson from capitalized JSON keys.
 */
package app.location

import com.google.gson.annotations.SerializedName

data class HighlightDto(
    @SerializedName("Latitude")      val latitude:    Double? = null,
    @SerializedName("Longitude")     val longitude:   Double? = null
)
