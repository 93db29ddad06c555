/*
 * Turns a Banner back into its DTO, and fills a Banner's field values from a ProfileInfo. toDto
 * writes each code, place and setting type as its value string. It drops every field's Value, so
 * filled state and text never reach the DTO. applyProfileInfo returns a copy whose fields, matched
 * by code, take text and an isFilled flag from the profile; a null profile returns the Banner
 * unchanged.
 */
package app.profile3

import app.profile.MandatoryProfileFieldDto
import app.profile2.Banner
import app.profile2.ProfileInfo

fun Banner.toDto() = MandatoryProfileFieldDto(
    placeOfCheck = this.placeOfCheck.value,
    needShowIfFilled = this.needShowIfFilled,
    title = this.title,
    fields = this.fields.map { field ->
        MandatoryProfileFieldDto.Field(
            code = field.code.value,
            name = field.name,
            isEditable = field.isEditable,
            isRequired = field.isRequired,
        )
    },
    additionalSettings = this.additionalSettings.map { setting ->
        MandatoryProfileFieldDto.AdditionalSettings(
            type = setting.type.value,
            objectIds = setting.objects,
        )
    }
)

/**
 * Fields whose code matches none of the nine listed cases keep their existing Value, and every
 * other Banner property is copied as is.
 */
fun Banner.applyProfileInfo(profileInfo: ProfileInfo?) =
    profileInfo?.let { mProfileInfo ->
        copy(
            fields = fields.map { field ->
                when (field.code) {
                    is Banner.Field.UploadFileCode.Name -> {
                        // A field counts as filled only when its text has a non-whitespace
                        // character, so a name of "  " gives isFilled false.
                        field.copy(value = Banner.Field.Value(
                            copyText = mProfileInfo.name,
                            isFilled = mProfileInfo.name.isNotBlank(),
                        ))
                    }
                    is Banner.Field.UploadFileCode.Surname -> {
                        field.copy(value =  Banner.Field.Value(
                            copyText = mProfileInfo.surname,
                            isFilled = mProfileInfo.surname.isNotBlank(),
                        ))
                    }
                    is Banner.Field.UploadFileCode.Patronymic -> {
                        // Patronymic is also filled when the profile is marked as having none, so
                        // an empty patronymic with isWithoutPatronymic true still gives isFilled
                        // true.
                        field.copy(value =  Banner.Field.Value(
                            copyText = mProfileInfo.patronymic,
                            isFilled = mProfileInfo.patronymic.isNotBlank() || mProfileInfo.isWithoutPatronymic,
                        ))
                    }
                    is Banner.Field.UploadFileCode.Sex -> {
                        // The text comes from sex, not sexName.
                        field.copy(value =  Banner.Field.Value(
                            copyText = mProfileInfo.sex,
                            isFilled = mProfileInfo.sex.isNotBlank(),
                        ))
                    }
                    is Banner.Field.UploadFileCode.IdentityCard -> {
                        // isIdentityCardEnabled is not consulted; only the identityCard text
                        // decides isFilled.
                        field.copy(value =  Banner.Field.Value(
                            copyText = mProfileInfo.identityCard,
                            isFilled = mProfileInfo.identityCard.isNotBlank(),
                        ))
                    }
                    is Banner.Field.UploadFileCode.Birth -> {
                        field.copy(value =  Banner.Field.Value(
                            copyText = mProfileInfo.birth,
                            isFilled = mProfileInfo.birth.isNotBlank(),
                        ))
                    }
                    is Banner.Field.UploadFileCode.Email -> {
                        field.copy(value =  Banner.Field.Value(
                            copyText = mProfileInfo.email,
                            isFilled = mProfileInfo.email.isNotBlank(),
                        ))
                    }
                    is Banner.Field.UploadFileCode.PortraitPhoto -> {
                        // For photo fields the copied text is the photo id, and the field counts
                        // as filled once a non-blank id is present.
                        field.copy(value =  Banner.Field.Value(
                            copyText = mProfileInfo.portraitPhotoId,
                            isFilled = mProfileInfo.portraitPhotoId.isNotBlank(),
                        ))
                    }
                    is Banner.Field.UploadFileCode.IdentityCardPhoto -> {
                        field.copy(value =  Banner.Field.Value(
                            copyText = mProfileInfo.identityCardPhotoId,
                            isFilled = mProfileInfo.identityCardPhotoId.isNotBlank(),
                        ))
                    }
                    else -> field
                }
            },
        )
    } ?: this
