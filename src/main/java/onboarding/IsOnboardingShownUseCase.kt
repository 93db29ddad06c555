package onboarding

import app.linkitems.Result

/**
 * Whether a feature's onboarding needs no showing: it was shown before, or none is stored for its
 * type (nothing to show).
 */
class IsOnboardingShownUseCase(private val onboardingUseCase: OnboardingUseCase) {
    suspend operator fun invoke(type: String): Boolean =
        when (val result = onboardingUseCase.getOnboarding(type)) {
            is Result.Success -> result.data.isShown
            else -> true
        }
}
