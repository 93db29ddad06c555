/*
 * Maps a ProfileInfo back to a ProfileResponseDto and yields null instead of throwing if
 * construction fails.
 */
package app.profile3

import app.profile.ProfileResponseDto
import app.profile2.ProfileInfo

/**
 * isIdentityCardEnabled has no DTO field, so an identityCard that was null when read comes back as
 * an empty string.
 */
fun ProfileInfo.toProfileInfoDto() = kotlin.runCatching {
    // The subscription is written as 1 or 0, so a read value of 5 returns as 1.
    ProfileResponseDto(
        surname = surname,
        name = name,
        patronymic = patronymic,
        withoutPatronymic = isWithoutPatronymic,
        birth = birth,
        email = email,
        emailSubscription = if (isEmailSubscriptionEnabled) 1 else 0,
        identityCard = identityCard,
        sex = sex,
        sexName = sexName,
        emergencyScreen = isEmergencyScreenEnabled,
        portraitPhotoId = portraitPhotoId,
        identityCardPhotoId = identityCardPhotoId,
        hideSurname = isHideSurname,
        hidePatronymic = isHidePatronymic,
        showDeleteProfileButton = isShowDeleteProfileButton,
        fromHello = isFromHello
    )
}.getOrNull()
