package app.chat.dto

/** The chat host's answer to a write: result code 0 means done, otherwise resultText says why. */
data class ApiResponse(
    val resultCode: Int? = null,
    val resultText: String? = null,
)
