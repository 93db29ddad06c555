/*
 * Gson-mapped login map flag; the effect type stays null when absent.
 */
package app.login2

import com.google.gson.annotations.SerializedName

data class LoginMapFlagsDto(
    @SerializedName("EffectType")
    val effectType: String? = null
)
