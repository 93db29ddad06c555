package app.domain.notifications

import app.login4.LoginData
import app.profile2.ProfileInfo
import app.profile4.ApplyProfileChangesUseCase

class LoginProfileSaver(
    private val saveProfileInfoToCacheUseCase: ApplyProfileChangesUseCase
) {
    suspend fun saveLoginProfile(loginResponse: LoginData?) {
        // A null response leaves the cached profile untouched.
        if (loginResponse == null) return
        val flags = loginResponse.flags
        // Fields not set here keep their ProfileInfo.createEmpty() values. Flags equal to 1 mean enabled
        // and any other value means off. The emergency screen is always enabled, whatever the
        // response says.
        val info = ProfileInfo.createEmpty().copy(
            name = loginResponse.name,
            surname = loginResponse.surname,
            patronymic = loginResponse.patronymic,
            birth = loginResponse.birthDay,
            email = loginResponse.email,
            isEmailSubscriptionEnabled = flags.emailSubscription == 1,
            identityCard = loginResponse.identityCard,
            portraitPhotoId = loginResponse.portraitPhotoId,
            identityCardPhotoId = loginResponse.identityCardPhotoId,
            isHideSurname = flags.hideSurname == 1,
            isHidePatronymic = flags.hidePatronymic == 1,
            isWithoutPatronymic = loginResponse.withoutPatronymic,
            isShowDeleteProfileButton = flags.isProfileDeletionAbility,
            isEmergencyScreenEnabled = true,
        )
        saveProfileInfoToCacheUseCase(info)
    }
}
