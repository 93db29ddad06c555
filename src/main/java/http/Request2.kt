/*
 * Describes an HTTP request as immutable data: method, URL, query parameters, headers, an untyped
 * body and string properties.
 */
package http

data class Request2(
    val method: Method,
    val url: String,
    val queryParams: Map<String, String> = mapOf(),
    val headers: Map<String, String> = mapOf(),
    val body: Any? = null,
    val properties: Map<String, String> = emptyMap()
) {
    /**
     * Each object carries its verb's wire name in value.
     */
    sealed class Method(val value: String) {
        data object Get : Method("GET")
        data object Put : Method("PUT")
        data object Post : Method("POST")
        data object Delete : Method("DELETE")
        data object Patch : Method("PATCH")
    }

    companion object {
        /**
         * Yields a GET with an empty URL and every optional field at its default.
         */
        fun defaultRequest() = Request2(Method.Get, "")
    }
}
