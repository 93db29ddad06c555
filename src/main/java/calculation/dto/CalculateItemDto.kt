/*
 * Pairs a nullable timestamp and id with one calculation response.
 */
package calculation.dto

data class CalculateItemDto(

        val timestamp: Long? = null,
        val id: Long? = null,
        val response: CalculateResponseDto? = null
)
