/*
 * Response carrying contact categories under the CallTypes key, plus whatever BaseResponseDto
 * contributes.
 */
package app.trip.dto

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class CallTypesResponseDto(
    @SerializedName("CallTypes")
    var callTypes: List<CallContactResponseDto>
): BaseResponseDto()
