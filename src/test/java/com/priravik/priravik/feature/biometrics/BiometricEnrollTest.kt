/*
 * Follows a newly created PIN to the biometric enrolment offer and on to the main screen. The
 * device is made to report strong biometrics, and the same four digits are typed twice through the
 * view model. The navigation host must then show BiometricEnrollFragment. Clicking its
 * enrollButton must finish the activity and start MainActivityV2.
 */
package com.priravik.priravik.feature.biometrics

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

@RunWith(RobolectricTestRunner::class)
class BiometricEnrollTest {

    /** A new PIN on a device that can use biometrics offers them; skipping the offer lets the rider on to main. */
    @Test
    fun aNewPinOffersBiometricsAndASkipGoesOnToMain() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // The shadow makes BiometricManager report that strong biometrics can authenticate; the
        // offer step is asserted on that basis.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        val screen = Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(screen)[BiometricLoginViewModel::class.java]
        // The first four digits create the PIN and the second four repeat it.
        repeat(2) { listOf<Byte>(1, 2, 3, 4).forEach(viewModel::onPinDigit) }
        shadowOf(Looper.getMainLooper()).idle()

        val host = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavHostFragment
        // Takes the primary navigation fragment, or the last child fragment when none is set.
        val shown = host.childFragmentManager.primaryNavigationFragment ?: host.childFragmentManager.fragments.last()
        assertTrue(shown is BiometricEnrollFragment)

        shown.requireView().findViewById<View>(R.id.enrollButton).performClick()
        // Polls for up to five seconds, sleeping and idling the main looper in turn, because
        // idling alone does not wait for work that runs off the main thread.
        val end = System.currentTimeMillis() + 5000
        while (!screen.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(screen.isFinishing)
        // nextStartedActivity returns the intent the activity started, and its class must be
        // MainActivityV2.
        assertEquals(MainActivityV2::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }
}
