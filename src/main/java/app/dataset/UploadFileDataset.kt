/*
 * Describes one upload field by its UploadFileCode, its visibility, editability and filled flags,
 * and the field name, title and subtitle text it shows.
 */
package app.dataset

import app.profile2.Banner.Field.UploadFileCode

data class UploadFileDataset(
        val code: UploadFileCode,
        val isVisible: Boolean,
        val isEditable: Boolean,
        val isFilled: Boolean,
        val fieldName: String,
        val title: String,
        val subtitle: String
) {

    override fun toString(): String {
        return "UploadFileDataset(code=$code, isVisible=$isVisible, isEditable=$isEditable, isFilled=$isFilled, fieldName=$fieldName, title=$title, subtitle=$subtitle)"
    }
}
