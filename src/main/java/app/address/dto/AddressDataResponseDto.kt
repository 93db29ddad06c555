package app.address.dto

import qa.c_2

/**
 * A null points list differs from an empty one; callers must handle both.
 */
data class AddressDataResponseDto(
    @c_2("points")
    val points: List<AddressDataPointResponseDto>? = null,

    )
