/*
 * Holds one country's record as Gson reads it from capitalised JSON keys: code, bounding boxes,
 * languages, MCC and time zones.
 */
package app.country2

import com.google.gson.annotations.SerializedName

data class CountryData(
	@SerializedName("CountryCode")
	val countryCode: String,

	@SerializedName("BoundingBox")
	val boundingBox: List<List<Double>>,

	@SerializedName("Language")
	val language: List<String>,

	@SerializedName("MCC")
	val mcc: Int,

	@SerializedName("Timezone")
	val timeZone: List<String>,
)
