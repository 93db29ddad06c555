/*
 * Checks that the login data holder built by LegacyServicesModule mirrors the auth repository's
 * state flow. It starts empty, takes the response of a Success state, and clears both authData and
 * userInfo when the state returns to Empty.
 */
package com.priravik.priravik.di.modules

import app.login2.LoginResponseDto
import auth.login.GetLoginUseCase
import auth2.AuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginSessionTest {

    @Test
    fun theHolderKeepsTheLastSuccessfulLoginAndDropsItWhenTheLoginIsGone() {
        val state = MutableStateFlow<AuthRepository.AuthState>(AuthRepository.AuthState.Empty())
        // Only get() matters to the holder here, so registration returns null and the code resend
        // does nothing.
        val repository = object : AuthRepository {
            override fun get() = state
            override suspend fun submitRegistration(
                phone: String, authKey: String, cityId: Int?, reason: String, payTypes: List<String>, lastError: Exception?
            ): LoginResponseDto? = null
            override suspend fun resendCode() = Unit
        }
        // The Unconfined scope runs the holder's collection inline on the test thread, so each
        // assignment to state.value reaches the holder before the next assertion reads it.
        val holder = LegacyServicesModule.createLoginDataHolder(
            CoroutineScope(Dispatchers.Unconfined), GetLoginUseCase { repository })
        assertNull(holder.authData)

        state.value = AuthRepository.AuthState.Success(LoginResponseDto(success = true, callCenterNumber = "+7 800 000"))
        assertEquals("+7 800 000", holder.authData?.callCenterNumber)

        state.value = AuthRepository.AuthState.Empty()
        assertNull(holder.authData)
        assertNull(holder.userInfo)
    }
}
