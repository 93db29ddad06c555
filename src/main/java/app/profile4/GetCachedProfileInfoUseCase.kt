/*
 * Builds profile info from the cached profile state, optionally replaying the queued edits on top
 * of it. It then sets three visibility flags from the first login value emitted. The repositories
 * and the login use case are resolved lazily on first use. Anything thrown inside becomes
 * Result.Failure.
 */
package app.profile4

import app.actions.ActionQueue
import app.actions.FlowController
import app.linkitems.Result
import app.login4.successData
import app.profile2.ProfileInfo
import app.profile3.toProfileInfo
import auth.login.GetLoginUseCase
import dagger.Lazy
import kotlinx.coroutines.flow.first

class GetCachedProfileInfoUseCase(
    profileRepositoryLazy: Lazy<FlowController>,
    changeProfileRepositoryLazy: Lazy<ActionQueue>,
    getLoginUseCaseLazy: Lazy<GetLoginUseCase>

) {

    private val profileRepository by lazy {
        profileRepositoryLazy.get()
    }

    private val changeProfileRepository by lazy {
        changeProfileRepositoryLazy.get()
    }

    private val loginUseCase by lazy {
        getLoginUseCaseLazy.get()
    }


    suspend operator fun invoke(withChanges: Boolean): Result<ProfileInfo> {
        return runCatching {
            // Reads the state flow's current value; it stays null when nothing is cached yet.
            val rawProfileData =
                profileRepository.stateFlow().value?.copy()
            val finalProfileData =
                if (withChanges) {
                    // Applies the queued actions in order, each receiving the previous result, and
                    // an action returning null keeps the prior value. Once the data is null it
                    // stays null. For example, with actions A then B, where B returns null, the
                    // result is A's output.
                    changeProfileRepository.get().fold(rawProfileData) { dataResponse, action ->
                        if (dataResponse != null) {
                            action.invoke(dataResponse) ?: dataResponse
                        } else {
                            dataResponse
                        }
                    }
                } else {
                    rawProfileData
                }
            // Suspends until observeLogin emits once; a null successData leaves all three flags
            // false.
            val cachedLogin = loginUseCase.observeLogin().first().successData
            val profileInfo = finalProfileData?.toProfileInfo()?.copy(
                isHideSurname = cachedLogin?.flags?.hideSurname == 1,
                isHidePatronymic = cachedLogin?.flags?.hidePatronymic == 1,
                isShowDeleteProfileButton = cachedLogin?.flags?.isProfileDeletionAbility == true
            )
            // A null profile becomes Result.Failure with no cause.
            val profileResult: Result<ProfileInfo> =
                if (profileInfo != null) Result.Success(profileInfo) else Result.Failure(null)
            profileResult
        }.getOrElse { Result.Failure(it) }
    }
}
