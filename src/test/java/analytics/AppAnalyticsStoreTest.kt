/*
 * Runs the app's open-application tracker initializer on the Robolectric application, then reads
 * the analytics event store through its own EventsRepository until an app-open event shows up
 * among the events held with status NoSessionId. The expected result is exactly one waiting event,
 * session_up.
 */
package analytics

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import api.PriravikAnalyticsApi
import com.priravik.analytics.data.entity.AnalyticsEvent
import com.priravik.feature.analytics.other.openapplicationtracker.OpenApplicationTrackerInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppAnalyticsStoreTest {

    @Test
    fun appOpenGoesThroughTheCompositeIntoTheAnalyticsStoreToWaitForTheSession() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()

        // The write to the store is not assumed to be done when create returns, which is why the
        // check below polls instead of reading once.
        OpenApplicationTrackerInitializer().create(app)

        // A second view of the same event store the app writes to.
        val config = ConfigRepository()
        val api = PriravikAnalyticsApi({ OkHttpClient() }, HostRepository(), config)
        val store = EventsRepository(app, config, SessionRepository(CoroutineScope(Dispatchers.IO), api))
        // Each call reads the store again, so the loop sees events written after it started.
        suspend fun waiting() = store.getEventsByStatus(AnalyticsEvent.Status.NoSessionId).map { it.name }
        // Checks every 50 ms and fails with a timeout after 10 seconds if session_up never
        // arrives.
        withTimeout(10_000) { while ("session_up" !in waiting()) delay(50) }

        // The session start itself is never stored; with no analytics key the session does not start.
        assertEquals(listOf("session_up"), waiting())
    }
}
