/*
 * Gson-parsed upload result that adds a fileId to the base response fields.
 */
package fileupload.dto

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class FileUploaderResultDto(
    @SerializedName("fileId") val fileId: String? = null
) : BaseResponseDto()
