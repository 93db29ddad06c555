/*
 * Adds the Gson-mapped list of offered delivery types to the fields of BaseResponseDto.
 */
package authcode

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class AuthCodeTypesResponseDto(
    @field:SerializedName("Types")
    var types: List<AuthCodeTypeDto>? = null,
) : BaseResponseDto()
