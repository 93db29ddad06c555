/*
 * Exposes sign-in progress as a flow of AuthState values and accepts registration submits and code
 * resends.
 */
package auth2

import app.login2.LoginResponseDto
import kotlinx.coroutines.flow.Flow

interface AuthRepository {
    fun get(): Flow<AuthState>

    suspend fun submitRegistration(
        phone: String,
        authKey: String,
        cityId: Int?,
        reason: String,
        payTypes: List<String>,
        lastError: Exception?
    ): LoginResponseDto?

    suspend fun resendCode()

    sealed interface AuthState {
        object Idle : AuthState
        data class Success(val data: LoginResponseDto): AuthState
        // The error defaults to null, so Empty can signal no data without a cause.
        data class Empty(val error: Throwable? = null) : AuthState
    }
}
