/*
 * Checks that BiometricAuthenticator can show its prompt for a fragment hosted in a plain
 * FragmentActivity without throwing. The test has no assertions, so reaching its end is the pass.
 */
package com.priravik.priravik.feature.biometrics

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.strings.StringManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BiometricAuthenticatorTest {

    @Test
    fun strongBiometricPromptIsShownWithoutCrash() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment at once, before authenticate uses it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
        // getRemoteString returns its default, so every text comes from local resources.
        val strings = object : StringManager {
            override fun getString(resId: Int) = activity.getString(resId)
            override fun getFormattedString(resId: Int, vararg format: Any) = activity.getString(resId, *format)
            override suspend fun getRemoteString(code: String, defaultValue: String) = defaultValue
        }

        // The prompt for strong biometrics is refused at build() without its negative button text.
        BiometricAuthenticator(strings, activity).authenticate(fragment)
        // Idling the main looper runs the prompt's posted work, so a crash there also fails the
        // test.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
