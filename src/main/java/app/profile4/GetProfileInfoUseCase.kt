/*
 * Loads the stored profile and maps it to ProfileInfo, then fills its visibility and deletion
 * flags from the first login value. The outcome is wrapped in a Result.
 */
package app.profile4

import app.actions.FlowController
import app.linkitems.Result
import app.login4.successData
import app.profile2.ProfileInfo
import app.profile3.toProfileInfo
import auth.login.GetLoginUseCase
import java.util.concurrent.CancellationException
import dagger.Lazy
import kotlinx.coroutines.flow.firstOrNull

class GetProfileInfoUseCase(
    profileRepositoryLazy: Lazy<FlowController>,
    getLoginUseCaseLazy: Lazy<GetLoginUseCase>,
) {
    private val profileRepository by lazy { profileRepositoryLazy.get() }
    private val getLoginUseCase by lazy { getLoginUseCaseLazy.get() }

    suspend operator fun invoke(): Result<ProfileInfo> = try {
        val loginDto = getLoginUseCase.observeLogin().firstOrNull()?.successData
        val profileDto = profileRepository.fetchState()
        // A hide flag counts only when it equals 1, so a hideSurname of 0 or a missing login gives
        // false; a null deletion flag also gives false.
        val profileInfo = profileDto?.toProfileInfo()?.copy(
            isHideSurname = loginDto?.flags?.hideSurname == 1,
            isHidePatronymic = loginDto?.flags?.hidePatronymic == 1,
            isShowDeleteProfileButton = loginDto?.flags?.isProfileDeletionAbility ?: false
        )
        if (profileInfo != null) {
            Result.Success(profileInfo)
        } else {
            // When no profile is stored, the result is a Failure with no cause.
            Result.Failure(null)
        }

    } catch (cause: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops instead of turning into a Failure.
        throw cause
    } catch (cause: Throwable) {
        Result.Failure(cause)
    }
}
