package app.trip.dto

import dto.BaseResponseDto
import qa.c_2

/**
 * callTypes is non-null and has no default, unlike the cancel DTOs.
 */
data class CallTypesResponseDto(
    @c_2("CallTypes")
    var callTypes: List<CallContactResponseDto>
): BaseResponseDto()
