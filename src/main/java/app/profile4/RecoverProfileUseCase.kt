package app.profile4

import app.actions.FlowController
import rt.a_2

class RecoverProfileUseCase(profileRepositoryLazy: a_2<FlowController>) {
    private val profileRepository by lazy { profileRepositoryLazy.get() }

    suspend operator fun invoke(): Boolean {
        // A null result and an unsuccessful one both give false.
        return profileRepository.validate()?.success == true
    }
}
