/*
 * Gson response listing the orders with debt; a missing list stays null.
 */
package debt.dto

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class DebtDetailsResponseDto(
	@SerializedName("Orders")
	val orders: List<OrderWithDebtResponseDto>? = null,
) : BaseResponseDto()
