/*
 * Gson model of a validation failure body; errors maps string keys to message lists, next to type,
 * title, status and traceId.
 */
package dto

import com.google.gson.annotations.SerializedName

open class ValidationErrorDto(
    @SerializedName("errors") val errors: Map<String, List<String>>? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("traceId") val traceId: String? = null)
