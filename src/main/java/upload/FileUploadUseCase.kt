package upload

import app.linkitems.Result
import app.upload.UploadService

/** Sends a file's bytes under its field name; the answer is the server's file id, or the failure. */
class FileUploadUseCase(private val uploadService: UploadService) {

    suspend fun upload(fieldName: String, content: ByteArray?): Result<String?> {
        content ?: return Result.Failure(null)
        return runCatching { uploadService.uploadFile(fieldName, content) }
            .fold({ Result.Success(it) }, { Result.Failure(it) })
    }
}
