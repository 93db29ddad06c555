/*
 * Gson payload for the whole menu: an optional total plus nullable per-item states.
 */
package app.menu3

import com.google.gson.annotations.SerializedName

data class MenuStateDto(
    @SerializedName("countAll")
    val countAll: Int?,
    @SerializedName("itemsStates")
    val itemsStates: List<MenuItemStateDto>?
)
