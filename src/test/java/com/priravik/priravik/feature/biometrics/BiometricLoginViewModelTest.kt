/*
 * Tests BiometricLoginViewModel on its own, built by hand with use cases over AuthPreferences,
 * which is backed by two preference stores. A first view model creates a PIN by entering it and
 * then repeating it. A second view model reads the same stores, starts in CHECK, flags a wrong PIN
 * and accepts the right one. Each LiveData is observed forever, and the main looper is idled after
 * each entry so that posted updates land before the asserts.
 */
package com.priravik.priravik.feature.biometrics

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.auth3.AuthPreferences
import app.settings2.ObjectParameters
import app.strings.StringManager
import app.trips2.AuthInteractor
import app.trips2.AuthLogout
import app.user.GetUserUseCase
import app.user.LogoutUseCase
import app.user.SetAutoLoginEnabledUseCase
import app.user.SetBiometricsEnabledUseCase
import app.user.SetPinUseCase
import dagger.Lazy
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sharedpreferences.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class BiometricLoginViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Both view models in the test use these two stores, so the PIN saved by the first is the one
     * the second checks.
     */
    private val keys = AuthPreferences(
        Lazy { PreferenceStorage(context, "pin_account") },
        Lazy { PreferenceStorage(context, "pin_account_long_term") },
    )
    private val strings = object : StringManager {
        override fun getString(resId: Int) = context.getString(resId)
        override fun getFormattedString(resId: Int, vararg format: Any) = context.getString(resId, *format)
        override suspend fun getRemoteString(code: String, defaultValue: String) = defaultValue
    }

    /** The session services are not reached while a PIN is created or checked. */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    /**
     * AuthInteractor and AuthLogout are proxies whose every method returns null, and
     * ObjectParameters yields an empty set. Every PIN use case works on the shared keys.
     */
    private fun viewModel() = BiometricLoginViewModel(
        unused<AuthInteractor>(), unused<AuthLogout>(), ObjectParameters { emptySet() },
        GetUserUseCase { keys }, SetPinUseCase { keys }, SetBiometricsEnabledUseCase { keys },
        SetAutoLoginEnabledUseCase { keys }, LogoutUseCase { keys }, BiometricAuthenticator(strings, context), strings,
    )

    private fun BiometricLoginViewModel.enter(vararg digits: Int) {
        digits.forEach { onPinDigit(it.toByte()) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pinIsCreatedRepeatedAndThenUnlocks() {
        val create = viewModel()
        // An empty observer keeps each LiveData active, so its value is current when the test
        // reads it.
        create.stateLiveData.observeForever {}
        create.eventLiveData.observeForever {}
        create.pinResetState.observeForever {}
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BiometricFlowStep.CREATE, create.stateLiveData.value)

        create.enter(1, 2, 3, 4)
        assertEquals(BiometricFlowStep.CREATE_REPEAT, create.stateLiveData.value)
        create.enter(1, 2, 3, 4)
        // A device that can take biometrics is offered them next (pinReset); else the PIN is done.
        if (BiometricAuthenticator(strings, context).isBiometricSetUpAvailable()) {
            assertEquals(Unit, create.pinResetState.value)
        } else {
            assertEquals(BiometricEventType.CREATED, create.eventLiveData.value)
        }
        val stored = GetUserUseCase { keys }.getUser().pin
        assertTrue(stored.isNotBlank())
        // The stored value must not be the plain digits entered, so the PIN is kept in some other
        // form.
        assertNotEquals("1234", stored)

        val check = viewModel()
        check.stateLiveData.observeForever {}
        check.eventLiveData.observeForever {}
        check.pinMismatchState.observeForever {}
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BiometricFlowStep.CHECK, check.stateLiveData.value)
        check.enter(4, 3, 2, 1)
        assertEquals(true, check.pinMismatchState.value)
        check.onPinReset()
        // A digit taken back is replaced by the next one.
        check.enter(1, 2, 9, 127, 3, 4)
        // CHECKED shows that the sequence, after the digit taken back, matched the created PIN.
        assertEquals(BiometricEventType.CHECKED, check.eventLiveData.value)
    }
}
