/*
 * Gson model of a response's Error object, holding only its Code.
 */
package dto

import com.google.gson.annotations.SerializedName

data class ErrorDetails(
    @SerializedName("Code") var code: String? = null,
)
