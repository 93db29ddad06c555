package transport

/**
 * What the native client got back: status code, body text and the first value of each header.
 */
data class NativeHttpResponse(
    val code: Int,
    val body: String,
    val headers: Map<String, String>
)
