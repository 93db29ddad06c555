/*
 * Gson-parsed upload session with upload URL, file id and nested metadata on top of the base
 * response fields; each field may be null.
 */
package fileupload.dto

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class FileUploaderSessionDto(
    @SerializedName("uploadUrl") val uploadUrl: String? = null,
    @SerializedName("fileId") val fileId: String? = null,
    @SerializedName("metadata") val metadata: FileUploaderMetadataDto? = null
) : BaseResponseDto()
