package app.order.ui

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.trips2.OrderInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The order's tariffs: loaded from the stand-in backend, an order without a tariff gets the first one and its first
 * fleet; a tariff the rider sets is the order's, and its carriers panel is built for it.
 */
@RunWith(RobolectricTestRunner::class)
class OrderTariffsViewModelTest {
    private val backend = StandInBackend().start()

    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun theOrderGetsTheFirstTariffAndKeepsTheChosenOne() {
        backend.startSignedIn("79990005577")
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val viewModel = ViewModelProvider(screen)[OrderTariffsViewModel::class.java]

        viewModel.init(screen, screen.lifecycleScope)
        settle { viewModel.priravikTariffsDataset.value?.selectedTariff != null }
        val dataset = viewModel.priravikTariffsDataset.value!!
        assertEquals(listOf("Economy", "Comfort", "Business"), dataset.tariffs!!.map { it.name })
        assertEquals(1, dataset.selectedTariff!!.classId)

        screen.lifecycleScope.launch { viewModel.setTariffs(screen, listOf(dataset.tariffs!![1]), null) }
        settle { viewModel.priravikTariffsDataset.value?.selectedTariff?.classId == 2 }
        assertEquals(listOf(2), provided<OrderInteractor>("orderInteractorProvider").orderFlow.value.tariffs!!.map { it.classId })
        var panel: PriravikCarriersPanel? = null
        screen.lifecycleScope.launch { panel = viewModel.getPriravikTariffsPanel(dataset.tariffs!![1]) { } }
        settle { panel != null }
        assertEquals(arrayListOf(2), panel!!.requireArguments().getIntegerArrayList("selectedTariffs"))
    }
}
