package com.priravik.priravik.feature.biometrics.settings

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.priravik.priravik.R
import com.priravik.priravik.feature.biometrics.BiometricEventType
import com.priravik.priravik.feature.biometrics.BiometricFlowStep
import com.priravik.priravik.feature.biometrics.BiometricLoginActivity
import com.priravik.priravik.feature.biometrics.BiometricLoginViewModel
import com.priravik.priravik.feature.biometrics.BiometricPinFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The secure login settings (opened from the profile page) as the app's component builds them. */
@RunWith(RobolectricTestRunner::class)
class SecureLoginSettingsActivityTest {

    private fun BiometricLoginViewModel.enter(vararg digits: Byte) = digits.forEach(::onPinDigit)

    /** "Change the PIN" opens the PIN step; the new PIN entered twice is the one the unlock screen checks next. */
    @Test
    fun aPinChangedInTheSettingsIsTheOneCheckedNextTime() {
        val unlock = Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get()
        ViewModelProvider(unlock)[BiometricLoginViewModel::class.java].apply { enter(1, 2, 3, 4); enter(1, 2, 3, 4) }

        val screen = Robolectric.buildActivity(SecureLoginSettingsActivity::class.java).setup().get()
        screen.findViewById<android.view.View>(R.id.llUseAllParks).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pinStep = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        assertEquals(true, pinStep.any { it is BiometricPinFragment })
        val settings = ViewModelProvider(screen)[BiometricLoginViewModel::class.java]
        assertEquals(BiometricFlowStep.MODIFY, settings.stateLiveData.value)
        settings.enter(5, 6, 7, 8)
        settings.enter(5, 6, 7, 8)
        assertEquals(BiometricEventType.MODIFIED, settings.eventLiveData.value)

        val next = ViewModelProvider(Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get())[BiometricLoginViewModel::class.java]
        next.enter(1, 2, 3, 4)
        assertEquals(true, next.pinMismatchState.value)
        next.onPinReset()
        next.enter(5, 6, 7, 8)
        assertEquals(BiometricEventType.CHECKED, next.eventLiveData.value)
    }
}
