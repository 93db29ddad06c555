package usecases

import auth.gateway.AuthCodeGateway
import dagger.Lazy

/** Marks the stored onboarding of a type as shown (the onboarding screen's action button). */
class MarkAsOnboardingShownUseCase(onboardingRepositoryLazy: Lazy<AuthCodeGateway>) {
    private val onboardingRepository by lazy { onboardingRepositoryLazy.get() }

    suspend fun execute(type: String) {
        val stored = onboardingRepository.requestAuthCode(type) ?: return
        onboardingRepository.confirmAuthCode(stored.copy(isShown = true))
    }
}
