package app.profile3

import app.profile.ProfileResponseDto
import app.profile2.ProfileInfo

/**
 * Nulls become empty strings or false, and any exception yields null. isIdentityCardEnabled records
 * whether identityCard was present at all, even if empty. A subscription is enabled only when its
 * value is positive, so null or 0 means off.
 */
fun ProfileResponseDto.toProfileInfo() = kotlin.runCatching {
    ProfileInfo(
        name = name ?: "",
        surname = surname ?: "",
        patronymic = patronymic ?: "",
        birth = birth ?: "",
        email = email ?: "",
        isEmailSubscriptionEnabled = (emailSubscription ?: 0) > 0,
        identityCard = identityCard ?: "",
        isIdentityCardEnabled = identityCard != null,
        sex = sex ?: "",
        sexName = sexName ?: "",
        isEmergencyScreenEnabled = emergencyScreen ?: false,
        portraitPhotoId = portraitPhotoId ?: "",
        identityCardPhotoId = identityCardPhotoId ?: "",
        isHideSurname = hideSurname ?: false,
        isHidePatronymic = hidePatronymic ?: false,
        isWithoutPatronymic = withoutPatronymic ?: false,
        isShowDeleteProfileButton = showDeleteProfileButton ?: false,
        isFromHello = fromHello ?: false,
    )
}.getOrNull()
