/*
 * Checks that PremiumInfoFragment turns a placeholder token in its text into one inline image and
 * gives screen readers spoken words in its place. The fragment is added straight into the
 * activity's content view, with an auth presenter whose methods do nothing set before it is
 * attached.
 */
package com.priravik.priravik.ui.fragments

import android.os.Looper
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.R
import auth.presenter.AuthCallbacks
import auth.presenter.AuthView
import com.priravik.priravik.feature.core.Presenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import users.User

@RunWith(RobolectricTestRunner::class)
class PremiumInfoFragmentTest {

    /**
     * Fills the fragment's authPresenter with an AuthView whose every method is empty, so no
     * sign-in work runs during the test.
     */
    private class NoAuth : Presenter<AuthCallbacks>(), AuthView {
        override fun auth(account: User?, reason: String?) {}
        override fun addAuthObserver(notify: Boolean) {}
        override fun removeAuthObserver() {}
        override fun changeCity(newCityId: Int?, manualSelection: Boolean) {}
        override fun logout() {}
    }

    @Test
    fun theBonusInfoShowsTheBonusIconAndSpeaksItsName() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = PremiumInfoFragment.newInstance("You have 40 #maximpremrub# to spend")
            .apply { authPresenter = NoAuth() }
        // authPresenter was set above before commitNow, which attaches the fragment at once rather
        // than on a later looper pass.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val info = fragment.requireView().findViewById<TextView>(R.id.tvPremialInfo)
        val text = info.text as Spanned
        // Exactly one ImageSpan: the single token becomes one icon, while the content description
        // spells it out as "bonus points".
        assertEquals(1, text.getSpans(0, text.length, ImageSpan::class.java).size)
        assertEquals("You have 40 bonus points to spend", info.contentDescription)
    }
}
