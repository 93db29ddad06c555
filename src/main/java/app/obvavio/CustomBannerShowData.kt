/*
 * Gson shape of a banner with capitalised JSON keys; each field defaults to null, so any key
 * missing from the JSON leaves that field null.
 */
package app.obvavio

import com.google.gson.annotations.SerializedName

public data class CustomBannerShowData(
    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Subtitle")
    val subtitle: String? = null,
    @SerializedName("Link")
    val link: String? = null,
    @SerializedName("Inside")
    val inside: Int? = null,
    @SerializedName("CanClosed")
    val canClosed: Int? = null,
    @SerializedName("IconUrl")
    val iconUrl: String? = null,
    @SerializedName("Platform")
    val platform: String? = null
)
