package app.route.state

import app.profile2.Banner

/**
 * Any code not listed below maps to FieldCode.Unknown. A newly added UploadFileCode therefore
 * compiles, but it is treated as unknown until a branch is added here.
 */
fun Banner.UploadFile.UploadFileCode.toKind(): RequiredProfileField.FieldCode {
    return when (this) {
        is Banner.UploadFile.UploadFileCode.Phone -> RequiredProfileField.FieldCode.Phone
        is Banner.UploadFile.UploadFileCode.Name -> RequiredProfileField.FieldCode.Name
        is Banner.UploadFile.UploadFileCode.Surname -> RequiredProfileField.FieldCode.Surname
        is Banner.UploadFile.UploadFileCode.Patronymic -> RequiredProfileField.FieldCode.Patronymic
        is Banner.UploadFile.UploadFileCode.Gender -> RequiredProfileField.FieldCode.Gender
        is Banner.UploadFile.UploadFileCode.IdentityCard -> RequiredProfileField.FieldCode.IdentityCard
        is Banner.UploadFile.UploadFileCode.BirthDate -> RequiredProfileField.FieldCode.BirthDate
        is Banner.UploadFile.UploadFileCode.Email -> RequiredProfileField.FieldCode.Email
        is Banner.UploadFile.UploadFileCode.PortraitPhotoId -> RequiredProfileField.FieldCode.PortraitPhotoId
        is Banner.UploadFile.UploadFileCode.IdentityCardPhotoId -> RequiredProfileField.FieldCode.IdentityCardPhotoId
        else -> RequiredProfileField.FieldCode.Unknown
    }
}

/**
 * visibility is always true for a mapped banner. activateActionUri is true when forceActions is
 * set or the item's action is not deferred. For example, forceActions false with a deferred action
 * gives false.
 */
fun Banner.toState(): RequiredProfileInfo {
    return RequiredProfileInfo(
        visibility = true,
        placeOfCheck = placeOfCheck.value,
        title = title,
        fields = uploadFiles.map { item ->
            RequiredProfileField(
                code = item.code.toKind(),
                name = item.name,
                actionText = item.action.text,
                actionUri = item.actionUri,
                isRequired = item.isRequired,
                false,
                activateActionUri = forceActions || !item.action.isDeferred
            )
        }
    )
}
