/*
 * Builds a Banner from a mandatory-profile-field DTO and replaces each null with a default.
 * Strings become empty, needShowIfFilled becomes true, isRequired and isEditable become false, and
 * missing lists become empty lists.
 */
package app.profile3

import app.profile.MandatoryProfileFieldDto
import app.profile2.Banner

/**
 * Every field's value starts as empty text marked not filled, and the DTO's own values are
 * ignored; applyProfileInfo is what fills them from a ProfileInfo.
 */
fun MandatoryProfileFieldDto.toDomainProfile(
) = Banner(
    placeOfCheck = Banner.PlaceOfCheck.fromValue(placeOfCheck ?: ""),
    needShowIfFilled = needShowIfFilled ?: true,
    title = title ?: "",
    fields = fields?.map { field ->
        Banner.Field(
            code = Banner.Field.UploadFileCode.fromCode(code = field.code ?: ""),
            name = field.name ?: "",
            value = Banner.Field.Value("", false),
            isRequired = field.isRequired ?: false,
            isEditable = field.isEditable == true
        )
    } ?: listOf(),
    additionalSettings = additionalSettings?.map { settings ->
        Banner.AdditionalSettings(
            type = when (settings.type?.lowercase()) {
                // The type is lowercased and then compared with the value of First and then
                // Second, so a null type or any other string, such as one matching neither,
                // becomes Third.
                Banner.AdditionalSettings.Type.First.value -> Banner.AdditionalSettings.Type.First
                Banner.AdditionalSettings.Type.Second.value -> Banner.AdditionalSettings.Type.Second
                else -> Banner.AdditionalSettings.Type.Third
            },
            objects = settings.objectIds ?: listOf()
        )
    } ?: listOf()
)
