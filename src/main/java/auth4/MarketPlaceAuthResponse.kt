package auth4

import dto.BaseResponseDto
import qa.c_2

/**
 * jwtToken defaults to null, so callers must handle a response without a token.
 */
data class MarketPlaceAuthResponse(@c_2("jwtToken") val jwtToken: String? = null) : BaseResponseDto()
