/*
 * Pairs an action string with its banner, and the JSON key Banner fills the field named data.
 */
package banner

import com.google.gson.annotations.SerializedName

data class BannerResponseDto(
    @SerializedName("Action")
    val action: String? = null,
    @SerializedName("Banner")
    val data: BannerContentResponseDto? = null
)
