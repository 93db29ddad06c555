package com.priravik.feature.about.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.settings2.SourceReloader
import app.source.SettingSource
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

/** The about screen's copyright, from the server's `showCopyright` parameter, through the app's view-model map. */
@RunWith(RobolectricTestRunner::class)
class CopyrightViewModelTest {
    private val backend = StandInBackend().start()

    /**
     * Filled in as each screen is built, so that tearDown reaches every controller even after a
     * failed assertion.
     */
    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    @Test
    fun theServersCopyrightTextIsShownWithoutItsMarkup() = runBlocking {
        backend.state.parameters["showCopyright"] = "<b>Made by the app's team</b>"
        AppStart(backend.baseUrl).start()
        val component = PriravikApplication.getAppComponent()
        // parameterSourcesProvider is read by reflection from the component's declared field, and
        // the cast assumes its type.
        @Suppress("UNCHECKED_CAST")
        val sources = component.javaClass.getDeclaredField("parameterSourcesProvider").apply { isAccessible = true }
            .get(component) as Provider<Set<SettingSource>>
        SourceReloader(sources).reload("priravik")
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()

        // Uses the activity's own view-model factory, as the app does.
        val copyright = ViewModelProvider(screen)[CopyrightViewModel::class.java].getCopyright()

        // The bold tags in the parameter are gone from the text.
        assertEquals("Made by the app's team", copyright.toString().trim())
    }
}
