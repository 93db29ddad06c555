package app.profile

import dto.BaseResponseDto
import qa.c_2

/**
 * Errors defaults to null, so callers must check it for null before reading entries.
 */
data class SaveProfileResponseDto(
    @c_2("Errors")
    val errors: Map<String, String>? = null
) : BaseResponseDto()
