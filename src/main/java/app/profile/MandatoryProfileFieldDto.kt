package app.profile

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every property is nullable and defaults to null, so an instance can be built with no arguments
 * and callers must handle null for each.
 */
data class MandatoryProfileFieldDto(
    @c_2("PlaceOfCheck")
    val placeOfCheck: String? = null,

    @c_2("NeedShowIfFilled")
    val needShowIfFilled: Boolean? = null,

    @c_2("Title")
    val title: String? = null,
    @c_2("Fields")
    val fields: List<Field>? = null,
    @c_2("AdditionalSettings")
    val additionalSettings: List<AdditionalSettings>? = null
) {
    data class Field(
        @c_2("Code")
        val code: String? = null,
        @c_2("Name")
        val name: String? = null,
        @c_2("IsRequired")
        val isRequired: Boolean? = null,
        @c_2("IsEditable")
        val isEditable: Boolean? = null
    )

    data class AdditionalSettings(
        @c_2("Type")
        val type: String? = null,
        @c_2("ObjectIds")
        val objectIds: List<Int>? = null
    )
}
