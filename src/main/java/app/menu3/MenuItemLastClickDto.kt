/*
 * Gson payload pairing a menu item type with its last click time.
 */
package app.menu3

import com.google.gson.annotations.SerializedName

data class MenuItemLastClickDto(
    @SerializedName("type")
    val type: String,
    @SerializedName("timestamp")
    val timestamp: Long
)
