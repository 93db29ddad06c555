/*
 * Builds OrderMapViewModel directly, with an order that has two route points and a calculation
 * queue that holds one result, then reads the feed-time data the view model publishes.
 * Dependencies that this path must not touch are unused() providers or lambdas that throw, so any
 * call into them fails the test. The other dependencies are reflective proxies that answer a few
 * named members. The view model's LiveData is observed forever, and the main looper is drained
 * before the last value is read.
 */
package app.map.model

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.calculate.GetCalculateFlowUseCase
import app.item.ItemQueue
import app.location.RouteAddressDto
import app.settings2.BooleanParameters
import app.settings2.DoubleParameters
import app.settings2.StringParameters
import app.trips2.OrderInteractor
import auth.login.GetLoginUseCase
import auth2.AuthRepository
import calculation.dto.CalculateItemDto
import calculation.dto.CalculateResponseDto
import com.priravik.priravik.struct.OrderRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class OrderMapViewModelTest {

    /** An interface whose named members answer as given; everything else answers null/false/0. */
    private inline fun <reified T> fake(vararg answers: Pair<String, Any?>): T {
        val map = answers.toMap()
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
            when {
                m.name in map -> map[m.name]
                // A proxy handler that returns null for a primitive return type makes the call
                // throw, hence these zero defaults.
                m.returnType == Boolean::class.javaPrimitiveType -> false
                m.returnType == Int::class.javaPrimitiveType -> 0
                m.returnType == Long::class.javaPrimitiveType -> 0L
                m.returnType == Float::class.javaPrimitiveType -> 0f
                m.returnType == Double::class.javaPrimitiveType -> 0.0
                else -> null
            }
        } as T
    }

    /**
     * get throws with this message, so a passing test shows the provider was never asked.
     */
    private fun <T> unused(): Provider<T> = Provider { error("not used on this path") }

    @Test
    fun calculationWithRouteShowsFeedTimeValueAndUnitAtPickup() {
        // The first route point is the pickup where the feed time is expected.
        val order = OrderRequest().apply {
            routePoints = mutableListOf(
                RouteAddressDto(latitude = 50.45, longitude = 30.52),
                RouteAddressDto(latitude = 50.40, longitude = 30.60),
            )
        }
        // feedTimeValue and feedTimeUnit are expected to come back as the feed data's title and
        // subtitle.
        val calculation = CalculateItemDto(
            id = 1L,
            response = CalculateResponseDto(feedTimeValue = "7", feedTimeUnit = "min")
        )
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val vm = OrderMapViewModel(
            context, fake<app.strings.StringManager>("getString" to "specify address"), fake(), fake(),
            fake<OrderInteractor>("getOrderFlow" to MutableStateFlow(order), "getOrder" to order),
            fake(),
            GetLoginUseCase { fake<AuthRepository>("get" to emptyFlow<AuthRepository.AuthState>()) },
            fake(), fake(),
            app.user.GetUserUseCase { error("not used on this path") },
            GetCalculateFlowUseCase { fake<ItemQueue>("get" to MutableStateFlow(calculation)) },
            app.telbevex.TelbeVexUseCase(unused()),
            settings.GetSettingsUseCase { error("not used on this path") },
            usecase.city.CheckPointAndChangeCityUseCase(
                unused(), unused(), unused(), unused(), unused(), unused(), unused()
            ),
            BooleanParameters { emptySet() },
            DoubleParameters { emptySet() },
            app.domain.notifications.RegionNotAvailableMapper(StringParameters { emptySet() }, fake()),
            usecase.address.GetAddressByMapUseCase(unused(), unused(), unused()),
            app.theme.DarkModeChecker({ error("not used") }, { error("not used") }, context),
        )
        var data: OrderMapData? = null
        // LiveData delivers only to active observers; observeForever makes this one active without
        // a lifecycle, and data keeps the latest value.
        vm.orderMapDataLive.observeForever { data = it }
        // Runs pending main-looper work so that the view model's emissions reach the observer
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        val feed = data?.feedTimeData
        assertEquals("7", feed?.title)
        assertEquals("min", feed?.subtitle)
        // The expected latitude is the first route point's 50.45; a null location falls back to
        // 0.0 and fails.
        assertEquals(50.45, feed?.location?.latitude ?: 0.0, 1e-9)
    }
}
