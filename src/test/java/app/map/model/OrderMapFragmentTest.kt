/*
 * Runs OrderMapFragment in a Robolectric activity with hand-built Hilt components. The fragment
 * gets a real OrderMapViewModel whose address and TelbeVex repositories reach StandInBackend,
 * while its other dependencies are reflective proxies. startOrderMap stores a Components in the
 * companion field before building HostActivity, because the activity's component manager reads
 * that field. The fragment component injects the fragment's fields and hands it a MapViewFactory
 * that appends each StateMapView it creates to maps. Tests then drag the map and poll with
 * idleUntil until the view model, the recorded setPoint calls or the map's markers show the
 * backend's answer.
 */
package app.map.model

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import analytics.OrderMapAnalytics
import app.address.repository.AddressRepositoryImpl
import app.analytics.DialogAnalyticsListener
import app.auth3.AuthPreferences
import app.calculate.GetCalculateFlowUseCase
import app.countries.FetchCountriesUseCase
import app.countries.GetCountriesUseCase
import app.item.ItemQueue
import app.map2.MapLocation
import app.map2.MapView2
import app.map2.MapViewFactory
import app.map4.MapViewFragment
import app.order.ui.LocationDialogsViewModel
import app.order.ui.LocationTooltipViewModel
import app.place.RouteAddress
import app.pushmessage.repository.PushMessageRepository
import app.queue.TagCounter
import app.source.SettingSource
import app.source.SourceKey
import app.source.SourceValue
import app.tariff2.TelbeVexRepositoryImpl
import app.settings2.BooleanParameters
import app.settings2.DoubleParameters
import app.settings2.StringParameters
import app.trips2.OrderInteractor
import auth.login.GetLoginUseCase
import auth2.AuthRepository
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import com.priravik.priravik.struct.OrderRequest
import dagger.Lazy
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import mapstandin.StateMapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sharedpreferences.PreferenceStorage
import usecase.address.GetAddressByMapUseCase
import usecase.address.OrderGuidProvider
import usecase.city.CheckPointAndChangeCityUseCase
import usecase.city.FindCityByCityIdUseCase
import usecase.city.FindCityByPlaceIdUseCase
import usecase.city.GetCityUseCase
import usecase.city.SuggestChangeCityUseCase
import java.lang.reflect.Proxy
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class OrderMapFragmentTest {

    /**
     * Started when the test instance is built, so each test has its own running backend, which
     * tearDown stops.
     */
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * One entry per map view the fragment creates; a recreated view adds a second entry.
     */
    private val maps = mutableListOf<StateMapView>()
    /**
     * Arguments of every setPoint call made on any proxy that fake builds, in call order.
     */
    private val pickedPoints = mutableListOf<Pair<Int, RouteAddress?>>()

    @After
    fun tearDown() = backend.stop()

    /** An interface whose named members answer as given; everything else answers null/false/0. */
    private inline fun <reified T> fake(vararg answers: Pair<String, Any?>): T {
        val map = answers.toMap()
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
            when {
                // setPoint is matched before the answers map, on any proxied interface, and is
                // recorded rather than answered; let { null } makes the call return null.
                m.name == "setPoint" -> pickedPoints.add((args[0] as Int) to (args[1] as RouteAddress?)).let { null }
                m.name in map -> map[m.name]
                // A proxy handler that returns null for a primitive return type makes the call
                // throw, so primitives get zero or false instead.
                m.returnType == Boolean::class.javaPrimitiveType -> false
                m.returnType == Int::class.javaPrimitiveType -> 0
                m.returnType == Long::class.javaPrimitiveType -> 0L
                m.returnType == Float::class.javaPrimitiveType -> 0f
                m.returnType == Double::class.javaPrimitiveType -> 0.0
                else -> null
            }
        } as T
    }

    /** The system parameters: with [nearDrivers] the order map polls the free cars around its point. */
    private var nearDrivers = false
    /**
     * all is recomputed on every read, so setting nearDrivers before the view model reads its
     * parameters turns the flag on; size and get both go through it.
     */
    private val parameters = object : SettingSource {
        override val name = "priravik"
        override val all get() = if (nearDrivers) mapOf(SourceKey("SHOW_NEAR_DRIVERS_ON_CREATE_ORDER_MAP") to SourceValue.Value("true")) else emptyMap()
        override suspend fun load() = Unit
        override suspend fun save() = Unit
        override fun size() = all.size
        // A key that is not present answers SourceValue.Empty.
        override fun get(key: SourceKey) = all[key] ?: SourceValue.Empty
    }

    /**
     * getOrderFlow and getOrder answer with the same OrderRequest, so both views of the order
     * agree; AddressRepositoryImpl and TelbeVexRepositoryImpl reach the backend through
     * appTransport() and backend.hosts().
     */
    private fun orderMapViewModel(): OrderMapViewModel {
        val order = OrderRequest()
        val auth = AuthPreferences(
            Lazy { PreferenceStorage(context, "test_order_map") },
            Lazy { PreferenceStorage(context, "test_order_map_long") },
        )
        val user = app.user.GetUserUseCase { auth }
        val poi = AddressRepositoryImpl({ appTransport() }, { backend.hosts() })
        return OrderMapViewModel(
            context, fake<app.strings.StringManager>("getString" to "Specify the pickup address"), fake(), fake(),
            fake<OrderInteractor>("getOrderFlow" to MutableStateFlow(order), "getOrder" to order),
            fake(),
            GetLoginUseCase { fake<AuthRepository>("get" to emptyFlow<AuthRepository.AuthState>()) },
            fake(), fake<app.trips2.TariffsInteractor>("hasCarriers" to true), user,
            GetCalculateFlowUseCase { fake<ItemQueue>("get" to MutableStateFlow(null)) },
            app.telbevex.TelbeVexUseCase { TelbeVexRepositoryImpl({ appTransport() }, { backend.hosts() }) },
            settings.GetSettingsUseCase { fake<wearable.WearableDataRepository>() },
            CheckPointAndChangeCityUseCase(
                { fake<SuggestChangeCityUseCase>() }, { BuildConfiguration() }, { user },
                { FindCityByCityIdUseCase() }, { FindCityByPlaceIdUseCase() },
                { GetCityUseCase { fake<geo.location.LocationResolver>() } },
                { FetchCountriesUseCase({ fake() }, { GetCountriesUseCase { fake<PushMessageRepository>("observeStatuses" to flowOf(emptyList<Any>())) } }) },
            ),
            BooleanParameters { setOf(parameters) },
            DoubleParameters { emptySet() },
            app.domain.notifications.RegionNotAvailableMapper(StringParameters { emptySet() }, fake()),
            GetAddressByMapUseCase({ poi }, { object : OrderGuidProvider { override fun get() = "order-guid" } }, { user }),
            app.theme.DarkModeChecker({ BuildConfiguration() }, { PreferenceStorage(context, "test_order_map") }, context),
        )
    }

    /** The view models the map screen asks the Hilt factory for, built as the view model component does. */
    private fun viewModels(): Map<Class<*>, Provider<ViewModel>> = mapOf(
        OrderMapViewModel::class.java to Provider { orderMapViewModel() },
        LocationDialogsViewModel::class.java to Provider { LocationDialogsViewModel(context, fake()) },
        LocationTooltipViewModel::class.java to Provider { LocationTooltipViewModel(TagCounter(), BooleanParameters { emptySet() }, context) },
    )

    /** The activity's and the fragment's components: the fragment's members and the view-model factory. */
    inner class Components : GeneratedComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        DefaultViewModelFactories.ActivityEntryPoint {
        // Ignores the saved-state handle and the lifecycle. Each build returns a component whose
        // map calls viewModels() again, so every request gets fresh providers.
        private val vmBuilder = object : ViewModelComponentBuilder {
            override fun savedStateHandle(handle: SavedStateHandle) = this
            override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this
            override fun build() = object : dagger.hilt.android.components.ViewModelComponent, GeneratedComponent,
                HiltViewModelFactory.ViewModelFactoriesEntryPoint {
                override fun getHiltViewModelMap() = viewModels()
                // No assisted view models are offered.
                override fun getHiltViewModelAssistedMap() = emptyMap<Class<*>, Any>()
            }
        }
        // Built once per Components and shared by the activity entry point and every fragment
        // component; its key map marks each class from viewModels() with true.
        private val factories = DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            viewModels().mapValues { true }, vmBuilder
        )

        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory = factories

        // fragment() ignores its argument, and each build returns a new component.
        override fun fragmentComponentBuilder() = object : FragmentComponentBuilder {
            override fun fragment(fragment: Fragment) = this
            override fun build() = object : dagger.hilt.android.components.FragmentComponent, GeneratedComponent,
                DefaultViewModelFactories.FragmentEntryPoint, OrderMapFragmentInjector {
                override fun getHiltInternalFactoryFactory() = factories
                // Fills the fragment's injected fields. mapInflater is how the test sees the map
                // views: each createView call returns a new StateMapView and appends it to maps.
                override fun injectFragment(fragment: OrderMapFragment) {
                    fragment.analytics = OrderMapAnalytics(fake())
                    fragment.defaultDialogAnalytics = fake<DialogAnalyticsListener>()
                    fragment.mapInflater = object : MapViewFactory {
                        override fun createView(viewGroup: android.view.ViewGroup): MapView2 =
                            StateMapView().also { maps += it }
                    }
                    // A new MapViewFragment for each injection.
                    fragment.mapFragment = MapViewFragment()
                    fragment.booleanParameters = BooleanParameters { emptySet() }
                    fragment.eventLogger = fake()
                }
            }
        }
    }

    /**
     * Robolectric creates this activity with no arguments, so it reads the companion's components;
     * the !! throws if startOrderMap has not set it yet.
     */
    class HostActivity : FragmentActivity(), GeneratedComponentManagerHolder {
        override fun componentManager() = dagger.hilt.internal.GeneratedComponentManager<Any> { components!! }
        override fun generatedComponent(): Any = components!!
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so that it is in place before any view is
            // created.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Polls for up to 10 seconds. Between checks it idles the main looper and sleeps 20 ms so
        // that background work can post back. At the deadline it returns without failing and
        // leaves the caller's assertions to report.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun startOrderMap(): OrderMapFragment {
        // Must come before buildActivity, because HostActivity reads it.
        components = Components()
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = OrderMapFragment.newInstance(null)
        // commitNow moves the fragment to the activity's state before returning.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Returns once exactly one map exists and is ready; single() would throw if a second map
        // had been created.
        idleUntil { maps.isNotEmpty() && maps.single().isReady }
        return fragment
    }

    @Test
    fun draggingThePinFeedsTheViewModelTheBackendsAddressOfThePoint() {
        val fragment = startOrderMap()
        val map = maps.single()
        assertTrue("the map is configured with the view model's options", map.isReady)

        // The pin is dragged onto Harbour Street 15 (55.753, 37.621).
        map.drag(MapLocation(55.7531, 37.6209))
        // Waits for the view model to publish the address the backend gave for the point.
        idleUntil { fragment.mapViewModel.selectedOrderLive.value != null }

        val address = fragment.mapViewModel.selectedOrderLive.value
        assertEquals("Harbour Street, 15", address?.title)
        // Exactly one setPoint call was made, with index 0.
        assertEquals(0, pickedPoints.single().first)
        assertEquals("Harbour Street, 15", pickedPoints.single().second?.title)
    }

    @Test
    fun theFreeCarsTheBackendFindsNearThePinAreDrawnOnTheMap() {
        // Must be set before startOrderMap so the view model reads the flag as on.
        nearDrivers = true
        val fragment = startOrderMap()
        val map = maps.single()
        map.drag(MapLocation(55.7531, 37.6209))
        // Car markers are keyed by the car's id as text.
        idleUntil { map.markers.keys.containsAll(listOf("7001", "7002")) }

        // Cars 7003 (6 km away) and 7004 (another city) are outside the 3 km the backend searches.
        assertEquals(listOf(7001L, 7002L), fragment.mapViewModel.orderMapDataLive.value?.driversPositions?.map { it.id })
        // Filtering on the 700 prefix ignores the other markers, and set equality shows that no
        // other car got a marker.
        assertEquals(setOf("7001", "7002"), map.markers.keys.filter { it.startsWith("700") }.toSet())
    }

    @Test
    fun theMapComesBackWhenTheScreensViewIsMadeAgain() {
        val fragment = startOrderMap()

        // Detached and attached again, as leaving the order tab and coming back does: a new view, the same map fragment.
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        // Attaching again recreates the view, which asks mapInflater for a second map.
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        // maps.last() is the recreated view's map.
        idleUntil { maps.size == 2 && maps.last().isReady }

        // The child fragment manager still holds one MapViewFragment, so the new view reuses it
        // instead of adding another.
        assertEquals(1, fragment.childFragmentManager.fragments.filterIsInstance<MapViewFragment>().size)
        assertTrue("the new view's map is configured", maps.last().isReady)
    }

    companion object {
        /**
         * Static so that HostActivity can reach the current test's Components; each startOrderMap
         * replaces it.
         */
        var components: Components? = null
    }
}
