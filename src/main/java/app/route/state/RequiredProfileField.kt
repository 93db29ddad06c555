/*
 * Holds one profile field as an immutable parcelable value: its code, label, current text, and
 * flags for required, editable, edited and shown states. The nested sealed FieldCode says which
 * field it is, tying each case to a string key.
 */
package app.route.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RequiredProfileField(
    val code: FieldCode,
    val name: String,
    val value: String,
    val isRequired: Boolean,
    val isEditable: Boolean,
    val wasEdited: Boolean,
    val canShow: Boolean,
) : Parcelable {
    /**
     * The output is labelled RequiredProfileFieldUI rather than the class name, and the code
     * prints through its own toString.
     */
    override fun toString(): String =
        "RequiredProfileFieldUI(code=$code, name=$name, value=$value, isRequired=$isRequired, " +
            "isEditable=$isEditable, wasEdited=$wasEdited, canShow=$canShow)"

    /**
     * Each case is a Parcelize data object, so equality and parceling treat it as a singleton.
     */
    sealed class FieldCode(val key: String) : Parcelable {
        @Parcelize
        data object Unknown : FieldCode(""), Parcelable

        @Parcelize
        data object Name : FieldCode("name"), Parcelable

        @Parcelize
        data object Surname : FieldCode("surname"), Parcelable

        @Parcelize
        data object Patronymic : FieldCode("patronymic"), Parcelable

        @Parcelize
        data object BirthDate : FieldCode("birthDate"), Parcelable {
            /**
             * Renders as Birth, so a field with this code logs code=Birth.
             */
            override fun toString(): String = "Birth"
        }

        @Parcelize
        data object Gender : FieldCode("gender"), Parcelable

        @Parcelize
        data object Email : FieldCode("email"), Parcelable

        @Parcelize
        data object Phone : FieldCode("phone"), Parcelable

        @Parcelize
        data object IdentityCard : FieldCode("identityCard"), Parcelable

        @Parcelize
        data object IdentityCardPhotoId : FieldCode("identityCardPhotoId"), Parcelable

        @Parcelize
        data object PortraitPhotoId : FieldCode("portraitPhotoId"), Parcelable
    }
}
