package com.priravik.priravik.feature.preferences

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.account.AuthSession
import app.auth2.AuthStorage
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.main.MainActivityV2Test
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.AppStart

/** The settings screen's reset, through its view model from the app's view-model map. */
@RunWith(RobolectricTestRunner::class)
class PreferencesViewModelTest {
    /**
     * Started when the test instance is built, so each test method gets its own backend; tearDown
     * stops it.
     */
    private val backend = StandInBackend().start()

    /**
     * Every main screen built is kept here so tearDown can drive each through pause, stop and
     * destroy.
     */
    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    @Test
    fun resettingTheDataForgetsTheRider() {
        AppStart(backend.baseUrl).start()
        val component = PriravikApplication.getAppComponent()
        @Suppress("UNCHECKED_CAST")
        val storage = (component.javaClass.getDeclaredField("authStorageProvider").apply { isAccessible = true }
            .get(component) as Provider<AuthStorage>).get()
        // The code is issued and confirmed on the backend first, so the auth key stored below is
        // one the backend accepts.
        val pending = backend.state.issueCode("+99990007766", 4)
        backend.state.confirm("+99990007766", pending.code)
        storage.setUser(AuthSession("+99990007766", 1, pending.authKey, "", null, "", true, false))
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()

        // runBlocking waits for the suspending reset to return before the storage is read.
        runBlocking { ViewModelProvider(screen)[PreferencesViewModel::class.java].resetData() }

        // orEmpty makes a null phone count the same as an empty one.
        assertEquals("", storage.get().phone.orEmpty())
    }
}
