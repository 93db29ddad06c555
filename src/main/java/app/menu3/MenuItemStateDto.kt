/*
 * Gson payload holding a menu item type and its optional count.
 */
package app.menu3

import com.google.gson.annotations.SerializedName

data class MenuItemStateDto(
    @SerializedName("type")
    val type: String,
    @SerializedName("count")
    val count: Int?
)
