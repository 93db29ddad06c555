/*
 * Models one Gson-mapped JSON block of profile field checks: a check place, a show-if-filled flag,
 * a title, the fields with required and editable flags, and extra typed settings. Every property
 * is nullable with a null default.
 */
package app.profile

import com.google.gson.annotations.SerializedName

data class MandatoryProfileFieldDto(
    @SerializedName("PlaceOfCheck")
    val placeOfCheck: String? = null,

    @SerializedName("NeedShowIfFilled")
    val needShowIfFilled: Boolean? = null,

    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Fields")
    val fields: List<Field>? = null,
    @SerializedName("AdditionalSettings")
    val additionalSettings: List<AdditionalSettings>? = null
) {
    /**
     * One field entry; a key absent from the JSON leaves its property null instead of failing.
     */
    data class Field(
        @SerializedName("Code")
        val code: String? = null,
        @SerializedName("Name")
        val name: String? = null,
        @SerializedName("IsRequired")
        val isRequired: Boolean? = null,
        @SerializedName("IsEditable")
        val isEditable: Boolean? = null
    )

    /**
     * Pairs a setting type string with a list of integer object ids.
     */
    data class AdditionalSettings(
        @SerializedName("Type")
        val type: String? = null,
        @SerializedName("ObjectIds")
        val objectIds: List<Int>? = null
    )
}
