/*
 * Gson-parsed login menu: link items, an optional header notification and an integer
 * shared-intercity flag, each null when its key is missing.
 */
package app.login2

import dto.LinkItemDto
import com.google.gson.annotations.SerializedName

data class LoginMenuDto(
    @SerializedName("Items")
    val linkItems: List<LinkItemDto>? = null,
    @SerializedName("HeaderNotification")
    val headerNotification: LoginHeaderNotificationDto? = null,
    @SerializedName("IsSharedIntercityEnabled")
    val isSharedIntercityEnabled: Int? = null
)
