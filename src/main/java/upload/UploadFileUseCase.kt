/*
 * Uploads a byte array under a field name and returns the file id as a Result. It fails when the
 * content is null or when the returned id is null or blank.
 */
package upload

import app.linkitems.Result
import app.upload.UploadService
import javax.inject.Provider

class UploadFileUseCase(
    fileUploaderRepository: Provider<UploadService>
) {
    /**
     * The service is taken from the provider only on first use and then reused for later uploads.
     */
    private val uploader: UploadService by lazy { fileUploaderRepository.get() }

    suspend operator fun invoke(fieldName: String, content: ByteArray?): Result<String> {
        return content.let {
            if (it == null) {
                Result.Failure(Exception("Empty content"))
            } else {
                val fileId = uploader.uploadFile(fieldName, it)
                if (fileId.isNullOrBlank()) {
                    Result.Failure(Exception("Empty fileId"))
                } else {
                    Result.Success(fileId)
                }
            }
        }
    }
}
