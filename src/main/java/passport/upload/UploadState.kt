/*
 * Models the upload lifecycle emitted by the manager, with each non-idle state carrying the
 * caller's data back for correlation.
 */
package passport.upload

sealed interface UploadState {
    data object Idle : UploadState
    data class Uploading(
        val data: Any?,
    ) : UploadState
    data class Success(
        val message: String,
        val fileId: String?,
        val data: Any?,
    ) : UploadState
    data class Failed(
        val error: Throwable,
        val data: Any?
    ) : UploadState
}
