/*
 * Response to a profile save that adds a string-to-string Errors map to BaseResponseDto.
 */
package app.profile

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class SaveProfileResponseDto(
    @SerializedName("Errors")
    val errors: Map<String, String>? = null
) : BaseResponseDto()
