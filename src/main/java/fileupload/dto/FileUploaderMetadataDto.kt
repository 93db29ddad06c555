package fileupload.dto

import qa.c_2

/**
 * Both fields default to null; callers must handle either being absent.
 */
data class FileUploaderMetadataDto(
	@c_2("typeName") val typeName: String? = null,
	@c_2("class") val clazz: String? = null
)
