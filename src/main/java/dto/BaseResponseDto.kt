/*
 * Gson-mapped base for API responses with capitalized JSON keys such as Success and Error; a field
 * stays null when its key is absent.
 */
package dto

import app.model2.PushMessageDto
import com.google.gson.annotations.SerializedName

open class BaseResponseDto(
    @SerializedName("Message") val message: String? = null,
    @SerializedName("Success") val success: Boolean? = null,
    @SerializedName("IconUrl") val iconUrl: String? = null,
    @SerializedName("Error") val error: ErrorDetails? = null,
    @SerializedName(value = "UniversalDialog") var dialog: PushMessageDto? = null,
) {
    /**
     * Prints only success and message, leaving out iconUrl, error and dialog.
     */
    override fun toString() = "BaseResponseDto(success = $success, message = $message)"
}
