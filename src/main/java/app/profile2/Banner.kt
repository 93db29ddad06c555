package app.profile2

/**
 * A set of profile fields the server asks the rider to fill (MandatoryProfileFields of the login
 * and profile answers): where it is checked, its title, the fields with their current values and
 * the extra settings naming the objects it applies to.
 */
data class Banner(
    val placeOfCheck: PlaceOfCheck,
    val needShowIfFilled: Boolean,
    val title: String,
    val fields: List<Field>,
    val additionalSettings: List<AdditionalSettings>,
) {
    /** The place the server checks the fields at, kept as the server's text. */
    data class PlaceOfCheck(val value: String) {
        companion object {
            /** The profile screen's own fields (what it saves under, as the required-profile step saves under its place). */
            val Profile = PlaceOfCheck("profile")

            fun fromValue(value: String) = PlaceOfCheck(value)
        }
    }

    data class Field(
        val code: UploadFileCode,
        val name: String,
        val value: Value,
        val isRequired: Boolean,
        val isEditable: Boolean,
    ) {
        data class Value(val copyText: String, val isFilled: Boolean)

        /** The profile value a field stands for, by the server's field code. */
        sealed class UploadFileCode(val value: String) {
            data object Name : UploadFileCode("name")
            data object Surname : UploadFileCode("surname")
            data object Patronymic : UploadFileCode("patronymic")
            data object Sex : UploadFileCode("gender")
            data object IdentityCard : UploadFileCode("identityCard")
            data object Birth : UploadFileCode("birthDate")
            data object Email : UploadFileCode("email")
            data object PortraitPhoto : UploadFileCode("portraitPhotoId")
            data object IdentityCardPhoto : UploadFileCode("identityCardPhotoId")
            class Unknown(value: String) : UploadFileCode(value)

            companion object {
                private val known by lazy {
                    listOf(Name, Surname, Patronymic, Sex, IdentityCard, Birth, Email, PortraitPhoto, IdentityCardPhoto)
                }

                /** Codes are matched ignoring case; any other code is kept as Unknown. */
                fun fromCode(code: String): UploadFileCode =
                    known.firstOrNull { it.value.equals(code, ignoreCase = true) } ?: Unknown(code)
            }
        }
    }

    data class AdditionalSettings(val type: Type, val objects: List<Int>) {
        sealed class Type(val value: String) {
            data object First : Type("first")
            data object Second : Type("second")
            data object Third : Type("third")
        }
    }
}
