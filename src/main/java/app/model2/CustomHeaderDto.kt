/*
 * Holds header display values read from JSON, each key bound through SerializedName; every field
 * may be null.
 */
package app.model2

import com.google.gson.annotations.SerializedName

data class CustomHeaderDto(
    @field:SerializedName(value = "imgurl") val imgUrl: String? = null,
    @field:SerializedName(value = "icourl") val icoUrl: String? = null,
    @field:SerializedName(value = "bgcolor") val bgColor: String? = null,
    @field:SerializedName(value = "text") val text: String? = null
)
