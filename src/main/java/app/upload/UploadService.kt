/*
 * Suspending contract to upload bytes under a field name, returning a nullable string.
 */
package app.upload

interface UploadService {
    suspend fun uploadFile(fieldName: String, content: ByteArray): String?
}
