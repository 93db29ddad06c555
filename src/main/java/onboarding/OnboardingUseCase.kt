package onboarding

import app.linkitems.Result
import app.onboarding.OnboardingData
import auth.gateway.AuthCodeGateway
import dagger.Lazy

/** The stored onboarding of a type (the menu's wallet offer); none stored is a failure. */
class OnboardingUseCase(onboardingRepositoryLazy: Lazy<AuthCodeGateway>) {
    private val onboardingRepository by lazy { onboardingRepositoryLazy.get() }

    suspend fun getOnboarding(type: String): Result<OnboardingData> {
        val dto = onboardingRepository.requestAuthCode(type) ?: return Result.Failure(null)
        return Result.Success(OnboardingData(dto.type ?: type, dto.title.orEmpty(), dto.description.orEmpty(),
            dto.button.orEmpty(), dto.buttonUrl.orEmpty(), dto.imageUrl.orEmpty(), dto.isShown ?: false))
    }
}
