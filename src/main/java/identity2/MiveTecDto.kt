/*
 * A Gson response DTO with three optional flags read from capitalized JSON keys. An absent key
 * leaves its flag null.
 */
package identity2

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class MiveTecDto(
    @SerializedName("BankCardRequired") val bankCardRequired: Boolean? = null,
    @SerializedName("IdentityCardRequired") val identityCardRequired: Boolean? = null,
    @SerializedName("AllowSkipRequiredInfo") val allowSkipRequiredInfo: Boolean? = null
) : BaseResponseDto()
