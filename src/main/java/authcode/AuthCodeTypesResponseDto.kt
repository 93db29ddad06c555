package authcode

import dto.BaseResponseDto
import qa.c_2

/**
 * types stays null when absent, which is distinct from an empty list.
 */
data class AuthCodeTypesResponseDto(
    @field:c_2("Types")
    var types: List<AuthCodeTypeDto>? = null,
) : BaseResponseDto()
