package belromex.impl

import android.os.SystemClock
import app.place.RouteAddress
import app.place.SearchEntryPoint
import app.settings.dto.BelroMexParamsDto
import app.settings.dto.SettingsDto
import app.settings2.ListParameters
import buildconfig.BuildConfiguration
import geo.GeoLocation
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import location.LocationCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.GetSettingsUseCase
import state.ViewState
import wearable.WearableDataRepository

/**
 * The pickup-point suggestion session: an automatic request at an accurate, fresh fix is suggested;
 * asked again at the same place within the windows it is not; a fix less accurate than the radius
 * is never suggested.
 */
@RunWith(RobolectricTestRunner::class)
class BelroMexManagerImplTest {

    /** The location service hands out the given fix as the last known one. */
    private fun locations(fix: GeoLocation): LocationCenter =
        Proxy.newProxyInstance(LocationCenter::class.java.classLoader, arrayOf(LocationCenter::class.java)) { _, method, _ ->
            when (method.name) {
                "awaitLocation", "requestLocation" -> fix
                "hasListener", "isLocationEnabled" -> false
                else -> null
            }
        } as LocationCenter

    private fun session(fix: GeoLocation) = BelroMexManagerImpl(
        BuildConfiguration(), locations(fix),
        GetSettingsUseCase {
            object : WearableDataRepository {
                override val data = SettingsDto(belroMexParams = BelroMexParamsDto(
                    permissibleRadius = 20, timeWindow = 60, distanceWindow = 100))
                override suspend fun save(data: SettingsDto?) {}
                override suspend fun load(): SettingsDto? = data
            }
        },
        ListParameters { emptySet() },
    )

    private val auto = RouteAddress(localSource = SearchEntryPoint.Auto)

    /** The states one update goes through, up to its closing Idle (a later run skips the replayed one). */
    private fun BelroMexManagerImpl.run(event: RouteAddress?): List<ViewState> = runBlocking {
        val states = mutableListOf<ViewState>()
        val replayed = if (current == null) 0 else 1
        val collector = launch(start = CoroutineStart.UNDISPATCHED) {
            state.drop(replayed).first { states += it!!; it == ViewState.Idle }
        }
        update(event)
        withTimeout(10_000) { collector.join() }
        states
    }

    private fun names(states: List<ViewState>) = states.map { it.javaClass.simpleName }

    @Test
    fun anAccurateFreshFixIsSuggestedOnceAndNotAgainAtTheSamePlace() {
        val fix = GeoLocation(55.75, 37.61, accuracy = 10f, elapsedRealtime = SystemClock.elapsedRealtime())
        val session = session(fix)

        val first = session.run(auto)
        assertEquals(listOf("InProgress", "Ready", "Idle"), names(first))
        assertSame(fix, (first[1] as ViewState.Ready).location)

        assertEquals(listOf("Failure", "Idle"), names(session.run(auto)))
    }

    @Test
    fun aFixLessAccurateThanTheRadiusIsNotSuggested() {
        val fix = GeoLocation(55.75, 37.61, accuracy = 20.3f, elapsedRealtime = SystemClock.elapsedRealtime())
        assertEquals("Failure", names(session(fix).run(auto)).first { it != "InProgress" })
    }
}
