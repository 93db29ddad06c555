/*
 * Holds a received HTTP response with status code, text body, headers and originating request.
 */
package http

data class Response2(
    val code: Int,
    val body: String,
    val request: Request2,
    val headers: Map<String, String>
) {
    val isSuccessful: Boolean
        get() {
            return code in 200..299
        }

    fun getHeader(name: String): String? {
        // Matches names case-insensitively, so "content-type" finds "Content-Type"; with several
        // matches the first in iteration order wins.
        val key = headers.keys.find {
            it.equals(
                name,
                true
            )
        }
        return if (key != null) headers[key] else null
    }

    companion object {
        fun defaultResponse() = Response2(0, "", Request2.defaultRequest(), emptyMap())
    }
}
