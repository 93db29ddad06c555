/*
 * Extends the base response with an optional promo item that Gson fills from the "PromoItem" key.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName
import dto.BaseResponseDto

data class ActivatePromoCodeResponse(
    @SerializedName("PromoItem")
    val promoItem: SharePromoResponse? = null
) : BaseResponseDto()
