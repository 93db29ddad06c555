/*
 * Checks that WaitingPanelViewModel reads the ValuesForWaitingPanel parameter through
 * ListParameters over the app's parameter sources. Without the parameter, closeEvents holds Unit
 * and panelValues stays null. After the parameter is set and the remote sources are saved again, a
 * new view model exposes the three values. Values are checked right after construction, so each
 * case builds a new view model only after loading.
 */
package garrerix

import app.parameters.RemoteParameterSource
import app.settings2.ListParameters
import app.source.SettingSource
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart

/**
 * The paid-waiting panel: it shows the waiting minutes and the price a minute the server's parameter
 * gives, and asks to close without them.
 */
@RunWith(RobolectricTestRunner::class)
class WaitingPanelViewModelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Suppress("UNCHECKED_CAST")
    private fun sources(): Provider<Set<SettingSource>> {
        val component = PriravikApplication.getAppComponent()
        return component.javaClass.getDeclaredField("parameterSourcesProvider").apply { isAccessible = true }
            .get(component) as Provider<Set<SettingSource>>
    }

    /**
     * Only RemoteParameterSource entries are saved, one after another, blocking because save
     * suspends.
     */
    private fun loadParameters() = runBlocking { sources().get().filterIsInstance<RemoteParameterSource>().forEach { it.save() } }

    @Test
    fun showsTheServersWaitingValuesOrClosesWithoutThem() {
        AppStart(backend.baseUrl).start()
        loadParameters()
        val closed = WaitingPanelViewModel(ListParameters(sources()))
        assertEquals(Unit, closed.closeEvents.value)
        assertNull(closed.panelValues.value)

        backend.state.parameters["ValuesForWaitingPanel"] =
            """{"standardWaitingTime":5,"freeWaitingTime":3,"pricePerMinute":"10.00 USD"}"""
        loadParameters()
        val panel = WaitingPanelViewModel(ListParameters(sources()))
        // The triple is standard waiting time, free waiting time and price text, in that order.
        assertEquals(Triple(5, 3, "10.00 USD"), panel.panelValues.value)
    }
}
