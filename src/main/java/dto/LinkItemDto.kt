/*
 * Gson model of a link: its Url, Title, Type and Inside flag, each null when absent.
 */
package dto

import com.google.gson.annotations.SerializedName

data class LinkItemDto(
    @SerializedName("Url") val customUrl: String? = null,
    @SerializedName("Title") val customUrlTitle: String? = null,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("Inside") val isInside: Boolean? = null
)
