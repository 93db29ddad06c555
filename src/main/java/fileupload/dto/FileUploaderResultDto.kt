package fileupload.dto

import dto.BaseResponseDto
import qa.c_2

/**
 * fileId defaults to null, so callers must check it before use.
 */
data class FileUploaderResultDto(
    @c_2("fileId") val fileId: String? = null
) : BaseResponseDto()
