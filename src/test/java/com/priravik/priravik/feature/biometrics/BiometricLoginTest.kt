package com.priravik.priravik.feature.biometrics

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.priravik.priravik.feature.main.MainActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BiometricLoginTest {

    private fun open(): Pair<BiometricLoginActivity, BiometricLoginViewModel> {
        val screen = Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get()
        return screen to ViewModelProvider(screen)[BiometricLoginViewModel::class.java]
    }

    private fun BiometricLoginViewModel.enter(vararg digits: Byte) = digits.forEach(::onPinDigit)

    /** The splash router's biometric step: a PIN made once (entered twice) lets the rider on to main next time. */
    @Test
    fun aPinMadeOnceLetsTheRiderOnToMainNextTime() {
        val (_, first) = open()
        assertEquals(BiometricFlowStep.CREATE, first.stateLiveData.value)
        first.enter(1, 2, 3, 4)
        first.enter(1, 2, 3, 4)

        val (screen, next) = open()
        assertEquals(BiometricFlowStep.CHECK, next.stateLiveData.value)
        next.enter(1, 2, 3, 5)
        assertEquals(true, next.pinMismatchState.value)
        next.onPinReset()
        next.enter(1, 2, 3, 4)
        // The router reads the mandatory profile fields off the main thread.
        val end = System.currentTimeMillis() + 5000
        while (!screen.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(screen.isFinishing)
        assertEquals(MainActivityV2::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }
}
