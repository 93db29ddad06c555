package calculation.dto

import dto.KeyValueDto
import com.google.gson.annotations.SerializedName as c_2

/**
 * Adds only a nullable feedTime to what KeyValueDto already carries.
 */
data class CalculatePricesResponseDto (

        @c_2("feedTime")
        val feedTime: String? = null

) : KeyValueDto()
