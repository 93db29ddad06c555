/*
 * Returns true only when validate returns a non-null result whose success is true; a null result
 * or a false success gives false.
 */
package app.profile4

import app.actions.FlowController
import dagger.Lazy

class RecoverProfileUseCase(profileRepositoryLazy: Lazy<FlowController>) {
    private val profileRepository by lazy { profileRepositoryLazy.get() }

    suspend operator fun invoke(): Boolean {
        return profileRepository.validate()?.success == true
    }
}
