/*
 * Gson model of one order with debt; the creation date and debtor sum arrive as strings and are
 * not parsed here.
 */
package debt.dto

import app.address.dto.AddressDataResponseDto
import com.google.gson.annotations.SerializedName

data class OrderWithDebtResponseDto(
	@SerializedName("OrderId")
	val orderId: Long? = null,

	@SerializedName("DateCreate")
	val dateCreate: String? = null,

	@SerializedName("Addresses")
	val addresses: AddressDataResponseDto? = null,

	@SerializedName("SumDebtor")
	val sumDebtor: String? = null,
)
