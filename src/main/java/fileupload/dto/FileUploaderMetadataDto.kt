/*
 * Gson-mapped upload metadata; the JSON key "class" fills clazz.
 */
package fileupload.dto

import com.google.gson.annotations.SerializedName

data class FileUploaderMetadataDto(
	@SerializedName("typeName") val typeName: String? = null,
	@SerializedName("class") val clazz: String? = null
)
