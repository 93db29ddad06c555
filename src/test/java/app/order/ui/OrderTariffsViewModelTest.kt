/*
 * Builds OrderTariffsViewModel from the Hilt view-model map of a feature component created by
 * reflection. It runs against StandInBackend with a signed-in rider. After init, three tariffs
 * load and the first, class 1, is selected. Setting the second tariff must reach the
 * OrderInteractor's order flow. The carriers panel built for that tariff carries its class id in
 * its arguments.
 */
package app.order.ui

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.trips2.OrderInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The order's tariffs: loaded from the stand-in backend, an order without a tariff gets the first one and its first
 * fleet; a tariff the rider sets is the order's, and its carriers panel is built for it.
 */
@RunWith(RobolectricTestRunner::class)
class OrderTariffsViewModelTest {
    private val backend = StandInBackend().start()

    /**
     * The store owns the view model; store.clear() in tearDown calls its onCleared, and that
     * happens before the backend stops.
     */
    private val store = ViewModelStore()

    @After
    fun tearDown() {
        store.clear()
        backend.stop()
    }

    /** From the view-model map of a view-model component, apart from the main screen (its order tab has its own). */
    private fun tariffsViewModel(): OrderTariffsViewModel {
        // Class.forName needs the binary name with $ for the nested class, and single() throws
        // unless there is exactly one declared constructor. It is called with the app component,
        // null, a fresh SavedStateHandle and a retained lifecycle.
        val feature = Class.forName("app.di.AppComponent\$FeatureComponentImpl").declaredConstructors.single()
            .apply { isAccessible = true }
            .newInstance(PriravikApplication.getAppComponent(), null, SavedStateHandle(), RetainedLifecycleImpl())
        // The map goes from view-model class to provider, and getValue throws for a class it
        // lacks.
        val map = (feature as HiltViewModelFactory.ViewModelFactoriesEntryPoint).hiltViewModelMap
        // ViewModelProvider calls the factory only when the store has no OrderTariffsViewModel
        // yet, so later calls in one test return the same instance.
        return ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = map.getValue(modelClass).get() as T
        })[OrderTariffsViewModel::class.java]
    }

    @Test
    fun theOrderGetsTheFirstTariffAndKeepsTheChosenOne() {
        backend.startSignedIn("79990005577")
        val context = ApplicationProvider.getApplicationContext<Context>()
        val viewModel = tariffsViewModel()

        viewModel.init(context, viewModel)
        settle { viewModel.priravikTariffsDataset.value?.selectedTariff != null }
        val dataset = viewModel.priravikTariffsDataset.value!!
        assertEquals(listOf("Economy", "Comfort", "Business"), dataset.tariffs!!.map { it.name })
        // Economy, the first tariff, has class id 1, so an order without a tariff takes the first
        // in the list.
        assertEquals(1, dataset.selectedTariff!!.classId)

        // The view model is itself a CoroutineScope, and the suspending setTariffs runs in it.
        viewModel.launch { viewModel.setTariffs(context, listOf(dataset.tariffs!![1]), null) }
        settle { viewModel.priravikTariffsDataset.value?.selectedTariff?.classId == 2 }
        // The order now holds only the chosen tariff, class 2.
        assertEquals(listOf(2), provided<OrderInteractor>("orderInteractorProvider").orderFlow.value.tariffs!!.map { it.classId })
        var panel: PriravikCarriersPanel? = null
        // The panel is built in the same scope and written to a local var that settle polls.
        viewModel.launch { panel = viewModel.getPriravikTariffsPanel(dataset.tariffs!![1]) { } }
        settle { panel != null }
        // selectedTariffs holds class ids as an integer list, so Comfort gives [2].
        assertEquals(arrayListOf(2), panel!!.requireArguments().getIntegerArrayList("selectedTariffs"))
    }
}
