/*
 * Builds the route view model the way the app's Hilt factory does, then checks that setting and
 * swapping points updates both the order draft and the edit panel's arguments. fromViewModelMap
 * calls the component's feature implementation by reflection, with a fresh SavedStateHandle and
 * retained lifecycle, and takes the view model from its Hilt view-model map. The test resets the
 * order, sets two points, swaps them, and reads back both the draft and the panel.
 */
package com.priravik.priravik.feature.route

import androidx.lifecycle.SavedStateHandle
import app.data.local.OrderDraft
import app.place.RouteAddress
import app.trips2.OrderInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.login.settle
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The order's route view model: points set through it are the order draft's and the edit panel's. */
@RunWith(RobolectricTestRunner::class)
class OrderRoutePointsViewModelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    private fun fromViewModelMap(): OrderRoutePointsViewModel {
        // The single constructor is made accessible and called with the app component, null, a new
        // SavedStateHandle and a RetainedLifecycleImpl.
        val feature = Class.forName("app.di.AppComponent\$FeatureComponentImpl").declaredConstructors.single()
            .apply { isAccessible = true }
            .newInstance(PriravikApplication.getAppComponent(), null, SavedStateHandle(), RetainedLifecycleImpl())
        val map = (feature as HiltViewModelFactory.ViewModelFactoriesEntryPoint).hiltViewModelMap
        return map.getValue(OrderRoutePointsViewModel::class.java).get() as OrderRoutePointsViewModel
    }

    @Test
    fun routePointsSetThroughTheViewModelReachTheDraftAndTheEditPanel() {
        backend.startSignedIn("79990004561")
        provided<OrderInteractor>("orderInteractorProvider").resetOrder() // a new order: two empty stops
        val viewModel = fromViewModelMap()
        // Observed forever so the LiveData stays active and its values are computed for settle and
        // the assertions to read.
        viewModel.pointsCount.observeForever { }
        viewModel.fromRoutePointContent.observeForever { }
        viewModel.setRoutePoint(0, RouteAddress(name = "Tverskaya 1", title = "Tverskaya 1"))
        viewModel.setRoutePoint(1, RouteAddress(name = "Arbat 10", title = "Arbat 10"))
        // swapRoutePoints suspends and is run to completion here.
        runBlocking { viewModel.swapRoutePoints(0, 1) }
        // The start point's LiveData may update after the swap returns, so its new title is
        // awaited.
        settle { viewModel.fromRoutePointContent.value?.title == "Arbat 10" }

        val draft = provided<OrderDraft>("orderDraftProvider").observeState().value
        assertEquals(listOf("Arbat 10", "Tverskaya 1"), draft.routePoints.map { it?.name })
        assertEquals("Arbat 10", viewModel.fromRoutePointContent.value?.title)
        // createEditRoutePanel suspends; the panel's arguments hold the points under
        // ARGUMENT_POINTS, checked to be in the swapped order.
        val panel = runBlocking { viewModel.createEditRoutePanel() }
        assertEquals(listOf("Arbat 10", "Tverskaya 1"),
            panel?.requireArguments()?.getParcelableArrayList<RouteAddress>("ARGUMENT_POINTS")?.map { it.name })
    }
}
