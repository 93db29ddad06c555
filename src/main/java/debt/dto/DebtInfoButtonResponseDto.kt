/*
 * Gson model for one debt info button; every field is nullable and stays null when its key is
 * absent.
 */
package debt.dto

import com.google.gson.annotations.SerializedName

data class DebtInfoButtonResponseDto(
	@SerializedName("Name")
	val name: String? = null,

	@SerializedName("Type")
	val type: Int? = null,

	@SerializedName("Link")
	val link: String? = null,

	@SerializedName("ButtonCode")
	val buttonCode: String? = null,

	@SerializedName("MessageAfterButton")
	val messageAfterButton: String? = null,
)
