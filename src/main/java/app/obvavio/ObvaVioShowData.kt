/*
 * Gson shape of franchiseInfo: one link and the city ids it targets.
 */
package app.obvavio

import com.google.gson.annotations.SerializedName

data class ObvaVioShowData(
    @SerializedName("link")
    val link: String,
    @SerializedName("cities")
    val cities: List<Int>
)
