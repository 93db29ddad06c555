package analytics

import android.content.Context
import android.os.Looper
import api.PriravikAnalyticsApi
import com.priravik.analytics.data.entity.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: the events the app's analytics store holds, waiting for its session (no analytics key
 * here), read through a second view of the store the app writes to.
 */
internal fun storedEvents(context: Context): List<AnalyticsEvent> = runBlocking {
    val config = ConfigRepository()
    val api = PriravikAnalyticsApi({ OkHttpClient() }, HostRepository(), config)
    EventsRepository(context, config, SessionRepository(CoroutineScope(Dispatchers.IO), api))
        .getEventsByStatus(AnalyticsEvent.Status.NoSessionId)
}

/** Runs the main looper until the store holds an event of this name; gives all the stored events. */
internal fun waitForStoredEvent(context: Context, name: String): List<AnalyticsEvent> = runBlocking {
    withTimeout(10_000) {
        while (storedEvents(context).none { it.name == name }) {
            shadowOf(Looper.getMainLooper()).idle()
            delay(50)
        }
    }
    storedEvents(context)
}
