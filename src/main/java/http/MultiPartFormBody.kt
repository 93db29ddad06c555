/*
 * Models a multipart form body as ordered parts, each either a text field or a file part with
 * filename, content type and bytes.
 */
package http

data class MultiPartFormBody(
    val data: List<FormData>
) {
    sealed interface FormData {
        data class StringData(
            val formFieldName: String,
            val value: String,
        ) : FormData

        data class ByteArrayData(
            val formFieldName: String,
            val filename: String,
            val contentType: String,
            val value: ByteArray
        ) : FormData
    }
}
