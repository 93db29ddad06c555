package fileupload.dto

import dto.BaseResponseDto
import qa.c_2

/**
 * Every field, including metadata, defaults to null and may be absent.
 */
data class FileUploaderSessionDto(
    @c_2("uploadUrl") val uploadUrl: String? = null,
    @c_2("fileId") val fileId: String? = null,
    @c_2("metadata") val metadata: FileUploaderMetadataDto? = null
) : BaseResponseDto()
