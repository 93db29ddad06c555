/*
 * Gson response for debt info content, with image, title, subtitle and its link, description and
 * buttons, each nullable and null when absent.
 */
package debt.dto

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class DebtInfoResponseDto(
	@SerializedName("ImageUrl")
	val imageUrl: String? = null,

	@SerializedName("Title")
	val title: String? = null,

	@SerializedName("Subtitle")
	val subTitle: String? = null,

	@SerializedName("SubtitleLink")
	val subTitleLink: String? = null,

	@SerializedName("Description")
	val description: String? = null,

	@SerializedName("Buttons")
	val buttons: List<DebtInfoButtonResponseDto>? = null,
) : BaseResponseDto()
