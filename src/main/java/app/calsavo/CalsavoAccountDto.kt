/*
 * Holds one account record that Gson reads from JSON with capitalized keys such as "IsPremium". It
 * extends BaseResponseDto, so it can be used wherever that base type is expected.
 */
package app.calsavo

import com.google.gson.annotations.SerializedName
import dto.BaseResponseDto

data class CalsavoAccountDto(
    @SerializedName("Id")
    val id: String? = null,
    @SerializedName("IsPremium")
    val isPremium: Boolean? = null,
    @SerializedName("IsActive")
    val isActive: Boolean? = null,
    @SerializedName("Promotion")
    val promotion: String? = null,
    @SerializedName("Saldo")
    val saldo: String? = null,
    @SerializedName("AccountVersionText")
    val accountVersionText: String? = null,
    @SerializedName("AccountStatusText")
    val accountStatusText: String? = null,
) : BaseResponseDto()
