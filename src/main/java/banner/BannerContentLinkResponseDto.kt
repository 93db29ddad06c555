/*
 * Gson maps the banner link JSON here, and any missing key leaves its field null.
 */
package banner

import com.google.gson.annotations.SerializedName

data class BannerContentLinkResponseDto(
    @SerializedName("Url")
    val url: String? = null,
    @SerializedName("Inside")
    val inside: Boolean? = null
)
