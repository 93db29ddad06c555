/*
 * Adds a nullable feedTime, read from lower-case key "feedTime", to KeyValueDto.
 */
package calculation.dto

import dto.KeyValueDto
import com.google.gson.annotations.SerializedName

data class CalculatePricesResponseDto (

        @SerializedName("feedTime")
        val feedTime: String? = null

) : KeyValueDto()
