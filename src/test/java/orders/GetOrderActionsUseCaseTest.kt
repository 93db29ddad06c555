package orders

import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import dagger.internal.DoubleCheck
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import orderactions.Notification2
import orderactions.OrderActionRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart
import javax.inject.Provider

/** The actions of an order: one the app takes for an order is listed for that order only, once a type. */
@RunWith(RobolectricTestRunner::class)
class GetOrderActionsUseCaseTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun anOrdersActionsListItsLatestActionOfEachType() = runBlocking {
        AppStart(backend.baseUrl).start()
        val component = PriravikApplication.getAppComponent()
        @Suppress("UNCHECKED_CAST")
        val repository = component.javaClass.getDeclaredField("orderActionRepositoryProvider").apply { isAccessible = true }
            .get(component) as Provider<OrderActionRepository>
        val take = OrderActionUseCase(DoubleCheck.lazy(repository))
        val actions = GetOrderActionsUseCase(DoubleCheck.lazy(repository))

        // PaidWaiting is taken twice, around SpeedUpSearch. Each type must be listed once, ordered
        // by its latest use: SpeedUpSearch (second call) comes before PaidWaiting (third call).
        take(7, Notification2.DisallowPaidWaiting())
        take(7, Notification2.DisallowSpeedUpSearch())
        take(7, Notification2.DisallowPaidWaiting())

        // first() takes the flow's first emission, and the timeout fails the test after 20 seconds
        // instead of letting it hang.
        val listed = withTimeout(20_000) { actions(7).first() }.map { it.type }
        assertEquals(listOf("DisallowSpeedUpSearchNotification", "DisallowPaidWaitingNotification"), listed)
        // Order 8 had no actions taken, so its list must be empty.
        assertEquals(emptyList<String>(), withTimeout(20_000) { actions(8).first() }.map { it.type })
    }
}
