/*
 * Nullable mapping of country details, including its phone formats, from PascalCase JSON fields;
 * every property defaults to null.
 */
package app.country4

import com.google.gson.annotations.SerializedName
import phone.format.PhoneFormatDto

data class CountryInfoDto(
  @SerializedName("Code")
  val code: String? = null,
  @SerializedName("MCC")
  val mcc: String? = null,
  @SerializedName("Name")
  val name: String? = null,
  @SerializedName("PhoneFormats")
  val phoneFormats: List<PhoneFormatDto>? = null,
)
