package app.route.state

import app.profile2.Banner

/**
 * Any code not listed below maps to FieldCode.Unknown. A newly added UploadFileCode therefore
 * compiles, but it is treated as unknown until a branch is added here.
 */
fun Banner.Field.UploadFileCode.toKind(): RequiredProfileField.FieldCode {
    return when (this) {
        is Banner.Field.UploadFileCode.Name -> RequiredProfileField.FieldCode.Name
        is Banner.Field.UploadFileCode.Surname -> RequiredProfileField.FieldCode.Surname
        is Banner.Field.UploadFileCode.Patronymic -> RequiredProfileField.FieldCode.Patronymic
        is Banner.Field.UploadFileCode.Sex -> RequiredProfileField.FieldCode.Gender
        is Banner.Field.UploadFileCode.IdentityCard -> RequiredProfileField.FieldCode.IdentityCard
        is Banner.Field.UploadFileCode.Birth -> RequiredProfileField.FieldCode.BirthDate
        is Banner.Field.UploadFileCode.Email -> RequiredProfileField.FieldCode.Email
        is Banner.Field.UploadFileCode.PortraitPhoto -> RequiredProfileField.FieldCode.PortraitPhotoId
        is Banner.Field.UploadFileCode.IdentityCardPhoto -> RequiredProfileField.FieldCode.IdentityCardPhotoId
        else -> RequiredProfileField.FieldCode.Unknown
    }
}

/**
 * The back button is shown unless the caller turns it off. A field is shown when it is not filled
 * yet, or when the banner asks to show filled fields too; it starts unedited.
 */
fun Banner.toState(): RequiredProfileInfo {
    return RequiredProfileInfo(
        showBackButton = true,
        placeOfCheck = placeOfCheck.value,
        title = title,
        fields = fields.map { item ->
            RequiredProfileField(
                code = item.code.toKind(),
                name = item.name,
                value = item.value.copyText,
                isRequired = item.isRequired,
                isEditable = item.isEditable,
                false,
                canShow = needShowIfFilled || !item.value.isFilled
            )
        }
    )
}
