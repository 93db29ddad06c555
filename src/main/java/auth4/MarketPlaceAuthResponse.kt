/*
 * Gson-mapped auth response carrying an optional JWT from the "jwtToken" field.
 */
package auth4

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class MarketPlaceAuthResponse(@SerializedName("jwtToken") val jwtToken: String? = null) : BaseResponseDto()
