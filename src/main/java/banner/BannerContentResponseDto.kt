/*
 * Gson fills this banner payload from the JSON keys named in each SerializedName, and every field
 * defaults to null, so a key absent from the reply leaves its field null.
 */
package banner

import com.google.gson.annotations.SerializedName

data class BannerContentResponseDto(
    @SerializedName("BannerId")
    val bannerId: Long? = null,
    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Subtitle")
    val subtitle: String? = null,
    @SerializedName("CanBeClosed")
    val canBeClosed: Boolean? = null,
    @SerializedName("Type")
    val type: String? = null,
    @SerializedName("Icon")
    val icon: String? = null,
    @SerializedName("Link")
    val link: BannerContentLinkResponseDto? = null
)
