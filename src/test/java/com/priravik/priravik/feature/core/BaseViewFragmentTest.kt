/*
 * Checks that BaseViewFragment holds work queued with runWhenStarted until it starts, and that
 * starting it registers the auth observer. FakeAuth only records whether an observer is
 * registered; the fragment is attached to a plain AppCompatActivity with commitNow, and idling the
 * main looper lets the queued work run.
 */
package com.priravik.priravik.feature.core

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import auth.presenter.AuthCallbacks
import auth.presenter.AuthView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import users.User

@RunWith(RobolectricTestRunner::class)
class BaseViewFragmentTest {

    /**
     * observing is set by addAuthObserver and cleared by removeAuthObserver; every other member
     * does nothing.
     */
    private class FakeAuth : Presenter<AuthCallbacks>(), AuthView {
        var observing = false
        override fun auth(account: User?, reason: String?) {}
        override fun addAuthObserver(notify: Boolean) { observing = true }
        override fun removeAuthObserver() { observing = false }
        override fun changeCity(newCityId: Int?, manualSelection: Boolean) {}
        override fun logout() {}
    }

    @Test
    fun workQueuedBeforeStartRunsOnceTheScreenStartsAndTheAuthObserverFollowsIt() {
        val auth = FakeAuth()
        val fragment = BaseViewFragment().apply { authPresenter = auth }
        var runs = 0
        fragment.runWhenStarted { runs++ }
        // Not yet attached, so the queued block has not run.
        assertEquals(0, runs)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment at once to an activity that is already resumed, so the
        // fragment moves straight on to started.
        activity.supportFragmentManager.beginTransaction().add(fragment, "screen").commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // The block runs exactly once, not once per lifecycle step.
        assertEquals(1, runs)
        assertTrue(auth.observing)
        assertTrue(fragment.isAliveForUi())
    }
}
