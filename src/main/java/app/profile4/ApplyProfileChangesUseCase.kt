/*
 * Builds a profile DTO from the given ProfileInfo and runs every queued change over it in order,
 * each change seeing the previous output. It then empties the queue and saves the final state.
 */
package app.profile4

import app.actions.ActionQueue
import app.actions.FlowController
import app.profile2.ProfileInfo
import app.profile3.toProfileInfoDto
import dagger.Lazy

class ApplyProfileChangesUseCase(
    profileRepositoryLazy: Lazy<FlowController>,
    changeProfileRepositoryLazy: Lazy<ActionQueue>

) {
    private val profileRepository by lazy { profileRepositoryLazy.get() }
    private val changeProfileRepository by lazy { changeProfileRepositoryLazy.get() }

    suspend operator fun invoke(profileInfo: ProfileInfo) {
        val profile = profileInfo.toProfileInfoDto()

        // A change that yields null leaves the previous state in place
        val newProfile = changeProfileRepository.get().fold(profile) { state, transformation ->
            state?.let(transformation) ?: state
        }
        // Emptying the queue keeps a later call from applying these same changes again.
        changeProfileRepository.clear()
        profileRepository.saveState(newProfile)
    }
}
