/*
 * Declares suspending calls to request a code by type, which may yield null, and to confirm it.
 */
package auth.gateway

import app.onboarding.model.OnboardingDto

interface AuthCodeGateway {

    suspend fun requestAuthCode(type: String): OnboardingDto?

    suspend fun confirmAuthCode(
        item: OnboardingDto,
    ): Boolean
}
