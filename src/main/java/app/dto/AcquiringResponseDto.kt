/*
 * Holds the result of an acquiring request: form URL, post parameter, inside flag and error
 * message, each null if missing.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class AcquiringResponseDto(
    @SerializedName("FormUrl") val formUrl: String? = null,
    @SerializedName("Inside") val inside: Boolean? = null,
    @SerializedName("PostParameter") val postParameter: String? = null,
    @SerializedName("ErrorMessage") val errorMessage: String? = null
)
