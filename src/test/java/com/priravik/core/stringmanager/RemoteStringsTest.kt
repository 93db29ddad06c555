package com.priravik.core.stringmanager

import backend.StandInBackend
import com.priravik.feature.wear.google.initializer.GoogleWearInitializer
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart

/** The component's string manager reads the server's texts (remote strings, binding 118) through the app's host setting. */
@RunWith(RobolectricTestRunner::class)
class RemoteStringsTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aRemoteTextComesFromTheServerUnderTheAppsPrefixAndAnUnknownOneFallsBack() = runBlocking {
        val run = AppStart(backend.baseUrl).start()
        val entry = EntryPointAccessors.fromApplication(run.app, GoogleWearInitializer.WearComponent::class.java)

        // The build configuration comes from the installed package: AppStart's build is debuggable.
        assertTrue(entry.config.isDebug)
        assertEquals(backend.state.remoteStrings["en/client/AboutText"], entry.stringProvider.getRemoteString("AboutText", "none"))
        assertEquals("none", entry.stringProvider.getRemoteString("NoSuchText", "none"))
    }
}
